/*
 * One answered question in a quiz submission: the question id and the answers chosen for it.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuizAnswerPostRequestModel {

    private int id;

    /**
     * When reading, the key "answers" or "answer" fills this list. When writing, it is always
     * named "answers".
     */
    @SerializedName(value = "answers", alternate = "answer")
    @Expose
    private ArrayList<QuizAnswerModel> answers;

    public QuizAnswerPostRequestModel() {
        this.answers = new ArrayList<>();
    }

    public int getId() {
        return this.id;
    }

    public ArrayList<QuizAnswerModel> getAnswers() {
        return this.answers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAnswers(ArrayList<QuizAnswerModel> answers) {
        this.answers = answers;
    }
}
