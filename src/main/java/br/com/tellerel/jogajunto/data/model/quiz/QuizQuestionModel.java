/*
 * Holds one quiz question with its text, answer options and a flag for whether more than one
 * answer may be chosen.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

public class QuizQuestionModel {

    private int id;
    private String question;
    private QuizAnswerModel[] answers;
    private boolean multiplyAnswers;

    public QuizQuestionModel() {}

    public int getId() {
        return this.id;
    }

    public String getQuestion() {
        return this.question;
    }

    public QuizAnswerModel[] getAnswers() {
        return this.answers;
    }

    /**
     * Reads the field multiplyAnswers; with Gson's default naming, the JSON key is
     * "multiplyAnswers".
     */
    public boolean hasMultipleAnswers() {
        return this.multiplyAnswers;
    }
}
