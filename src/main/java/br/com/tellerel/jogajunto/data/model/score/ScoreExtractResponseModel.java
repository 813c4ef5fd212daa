/*
 * Wraps a score extract reply, holding the participant and a return message; Gson fills both from
 * their JSON keys, since there are no setters.
 */
package br.com.tellerel.jogajunto.data.model.score;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.auth.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScoreExtractResponseModel {

    @Expose
    @SerializedName("Participante")
    private UserModel user;

    @Expose
    @SerializedName("Retorno")
    private ResponseMessageModel message;

    public UserModel getUser() {
        return user;
    }

    public ResponseMessageModel getMessage() {
        return message;
    }

    /**
     * When the Retorno object is absent this returns 0, the same value as a reported code of 0.
     */
    public long getReturnCode() {

        return message != null ? message.getReturnCode() : 0;
    }
}
