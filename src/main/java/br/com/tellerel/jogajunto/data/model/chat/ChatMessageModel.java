/*
 * Single chat message with its text, its send time as a string and an operator flag. getMilliDate
 * turns the time string into epoch milliseconds through parseDate, and ChatResponseModel uses that
 * value to order messages.
 */
package br.com.tellerel.jogajunto.data.model.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatMessageModel {

    private String message;
    private String sentOn;
    private boolean fromOperator;

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return sentOn;
    }

    public boolean isFromOperator() {
        return fromOperator;
    }

    /**
     * If sentOn does not parse, parseDate returns null and setTime throws a NullPointerException.
     */
    public long getMilliDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(sentOn));
        return c.getTimeInMillis();
    }

    public Date parseDate(String datesent) {
        Date dateSent = null;
        try {
            // The pattern has no zone, so the time is read in the device's default time zone; any
            // text after the seconds is ignored.
            dateSent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(datesent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateSent;
    }
}
