/*
 * Response after a quiz is submitted, mapped from Portuguese keys: the updated result rows, the
 * server return block and the participant's user data.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizResultResponseModel {

    @SerializedName("AssertividadeQuiz")
    @Expose
    private QuizAssertivenessModel[] quizAssertiveness;

    /**
     * Read from "Retorno" rather than "message", unlike the other quiz responses. This class also
     * has no return-code helper, so callers must null-check getMessage themselves.
     */
    @SerializedName("Retorno")
    @Expose
    private ResponseMessageModel message;

    @SerializedName("Participante")
    @Expose
    private UserAuthModel user;

    public QuizResultResponseModel() {}

    public QuizAssertivenessModel[] getQuizAssertiveness() {
        return this.quizAssertiveness;
    }

    public ResponseMessageModel getMessage() {
        return this.message;
    }

    public UserAuthModel getUser() {
        return this.user;
    }
}
