/*
 * Response for fetching a quiz: its id, the server message block and the question array.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;

public class QuizResponseModel {

    private int id;
    private ResponseMessageModel message;
    private QuizQuestionModel[] question;

    public QuizResponseModel() {}

    public int getId() {
        return this.id;
    }

    public ResponseMessageModel getMessage() {
        return this.message;
    }

    /**
     * The backing field is named question, so under Gson's default naming the JSON key read is
     * "question" in the singular.
     */
    public QuizQuestionModel[] getQuestions() {
        return this.question;
    }

    /**
     * Gives 0 when the response carried no message object.
     */
    public long getReturnCode() {
        return this.message != null ? this.message.getReturnCode() : 0;
    }
}
