/*
 * Wraps a quiz history response: the result rows, the questions and the server message block.
 * getSortedQuizResults returns the rows ordered newest reference date first.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class QuizAssertivenessResponseModel {

    @SerializedName("AssertividadeQuiz")
    @Expose
    private QuizAssertivenessModel[] assertivenessInfo;

    @SerializedName("questions")
    @Expose
    private QuizQuestionModel[] questions;

    @SerializedName("message")
    @Expose
    private ResponseMessageModel response;

    public QuizAssertivenessResponseModel() {}

    public QuizAssertivenessModel[] getAssertivenessInfo() {
        return this.assertivenessInfo;
    }

    public QuizQuestionModel[] getQuestions() {
        return this.questions;
    }

    public ResponseMessageModel getResponse() {
        return this.response;
    }

    /**
     * Gives 0 when no "message" object was present.
     */
    public long getReturnCode() {
        return this.response != null ? this.response.getReturnCode() : 0;
    }

    /**
     * Copies the rows into a new list, so sorting leaves the original array's order untouched. A
     * missing array gives an empty list.
     */
    public ArrayList<QuizAssertivenessModel> getSortedQuizResults() {
        ArrayList<QuizAssertivenessModel> response;

        if(this.assertivenessInfo != null) response = new ArrayList<>(Arrays.asList(this.assertivenessInfo));
        else response = new ArrayList<>();

        try {
            final SimpleDateFormat rawDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // newest reference date first
            Collections.sort(response, (first, second) -> {
                Calendar secondDate = Calendar.getInstance();
                Calendar firstDate = Calendar.getInstance();

                // Because second is parsed before first, a failure on second also skips parsing
                // first. A null refDate throws NullPointerException, which this catch does not
                // handle, so the outer catch returns the list without a completed sort.
                try {
                    // A failed parse leaves the Calendar at the current time, so that entry sorts
                    // as newest.
                    secondDate.setTime(rawDate.parse(second.getRefDate()));
                    firstDate.setTime(rawDate.parse(first.getRefDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Descending order: if first is later than second, the result is -1 and first goes
                // ahead; equal times give 0.
                return firstDate.getTimeInMillis() > secondDate.getTimeInMillis() ? -1 : firstDate.getTimeInMillis() == secondDate.getTimeInMillis() ? 0 : 1;
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
