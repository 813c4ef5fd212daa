/*
 * Holds one gallery photo entry as Gson reads it from JSON, and turns two of its raw values into
 * display text. getUserFormatedCNPJ lays the numeric document number over a fixed digit mask.
 * getFormatedCreatedAt reparses the creation timestamp into a day/month/year-and-time string. Both
 * methods return whatever text they built so far, or an empty string, rather than throwing when
 * the input does not fit.
 */
package br.com.tellerel.jogajunto.data.model.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GalleryPhotoModel {

    @SerializedName("clientId")
    @Expose
    private int clientId;

    @SerializedName("clientName")
    @Expose
    private String name;

    @SerializedName("topClub")
    @Expose
    private boolean topClub;

    @SerializedName("url")
    @Expose
    private String imageUrl;

    @SerializedName("state")
    @Expose
    private String status;

    @SerializedName("reason")
    @Expose
    private String reason;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("segment")
    @Expose
    private String segment;

    @SerializedName("created")
    @Expose
    private String createdAt;

    /**
     * Stored as a long, so any leading zeros in the number are lost before formatting.
     */
    @SerializedName("clientDocNum")
    @Expose
    private long userCNPJ;

    /**
     * Each '#' takes the next digit of the number and every other character is copied as written,
     * so the mask expects exactly 14 digits.
     */
    private static final String maskCNPJ = "##.###.###/####-##";

    public GalleryPhotoModel() {}

    public int getId() {
        return this.clientId;
    }

    public String getName() {
        return this.name;
    }

    public long getUserCNPJ() {
        return this.userCNPJ;
    }

    public boolean isTopClub() {
        return this.topClub;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getStatus() {
        return this.status;
    }

    public String getReason() {
        return this.reason;
    }

    public String getType() {
        return this.type;
    }

    public String getSegment() {
        return this.segment;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Since old is always empty, every non-'#' mask character is emitted. For example,
     * 12345678000195 becomes "12.345.678/0001-95". A 13-digit value such as 1234567800019 runs out
     * at the last '#', and the method returns "12.345.678/0001-9". Digits beyond the fourteenth
     * are ignored.
     */
    public String getUserFormatedCNPJ() {
        String formatedCNPJ = "";

        try {
            String digits = Long.toString(getUserCNPJ());
            String old = "";
            int digitIndex = 0;

            for(char charMask : maskCNPJ.toCharArray()) {
                if(charMask != '#' && digits.length() > old.length() ||
                        charMask != '#' && digits.length() < old.length() && digits.length() != digitIndex) {
                    formatedCNPJ += charMask;
                }
                else {
                    try {
                        formatedCNPJ += digits.charAt(digitIndex);
                        digitIndex++;
                    }
                    catch(Exception e) {
                        // ran out of digits: keep what has been formatted so far
                        return formatedCNPJ;
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return formatedCNPJ;
    }

    /**
     * Expects createdAt in the form yyyy-MM-dd'T'HH:mm:ss and renders it as dd/MM/yyyy "às" HH:mm
     * followed by "h". A null or differently shaped value is caught and gives "".
     */
    public String getFormatedCreatedAt() {
        String formatedDate = "";
        SimpleDateFormat rawDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatedDateFormat = new SimpleDateFormat("dd/MM/yyyy '\u00e0s' HH:mm'h'");

        try {
            Calendar c = Calendar.getInstance();
            c.setTime(rawDate.parse(this.createdAt));
            formatedDate = formatedDateFormat.format(c.getTime());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return formatedDate;
    }
}
