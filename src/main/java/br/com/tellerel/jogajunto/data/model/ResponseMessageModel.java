/*
 * Status block of a server reply. Gson fills code and message from either the error/message keys
 * or the CodRetorno/MsgRetorno keys, so one class reads both reply shapes.
 */
package br.com.tellerel.jogajunto.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseMessageModel {

    @Expose
    @SerializedName(value = "error", alternate = "CodRetorno")
    private long code;

    @Expose
    @SerializedName(value = "message", alternate = "MsgRetorno")
    private String message;

    public ResponseMessageModel() {

    }

    public long getReturnCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
