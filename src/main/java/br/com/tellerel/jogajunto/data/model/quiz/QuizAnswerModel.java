package br.com.tellerel.jogajunto.data.model.quiz;

/**
 * One answer option; selected and correct are filled only in the graded (assertiveness) questions.
 */
public class QuizAnswerModel {

    private int id;
    private String answer;
    private boolean selected;
    private boolean correct;

    public QuizAnswerModel() {}

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return this.answer;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isCorrect() {
        return this.correct;
    }
}
