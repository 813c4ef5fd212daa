/*
 * Chat ticket reply holding a ticket id, a status block and the raw message array; getChatMessages
 * copies the array into a fresh list sorted by send time.
 */
package br.com.tellerel.jogajunto.data.model.chat;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ChatResponseModel {

    private int ticketId;
    private ResponseMessageModel message;
    private ChatMessageModel[] chatMessages;

    public int getId() {
        return ticketId;
    }

    public ResponseMessageModel getMessage() {
        return message;
    }

    /**
     * Returns null, not an empty list, when no messages were sent. Each call builds and sorts a
     * new list, so the array itself keeps its order.
     */
    public ArrayList<ChatMessageModel> getChatMessages() {
        ArrayList<ChatMessageModel> chatMessagesList =  null;
        if(chatMessages != null){
            chatMessagesList = new ArrayList<>(Arrays.asList(chatMessages));
            // newest message first
            Collections.sort(chatMessagesList, new Comparator<ChatMessageModel>() {
                public int compare(ChatMessageModel o1, ChatMessageModel o2) {
                    // getMilliDate is recomputed on every comparison; messages with equal times
                    // keep their array order because Collections.sort is stable.
                    if (o2.getMilliDate() > o1.getMilliDate()) {
                        return 1;
                    } else if (o2.getMilliDate() == o1.getMilliDate()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
        return chatMessagesList;
    }

    public long getReturnCode(){
        return (message != null) ? message.getReturnCode() : 0;
    }

}
