/*
 * Outgoing quiz submission: a quiz id and the list of per-question answer entries to post.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

import java.util.ArrayList;

public class QuizAnswerPostModel {

    private int id;
    private ArrayList<QuizAnswerPostRequestModel> questions;

    /**
     * Starts with an empty list, so getQuestions is non-null until setQuestions replaces it. There
     * is no setter for id, so it keeps its default of 0 here.
     */
    public QuizAnswerPostModel() {
        this.questions = new ArrayList<>();
    }

    public int getId() {
        return this.id;
    }

    public ArrayList<QuizAnswerPostRequestModel> getQuestions() {
        return this.questions;
    }

    public void setQuestions(ArrayList<QuizAnswerPostRequestModel> questions) {
        this.questions = questions;
    }
}
