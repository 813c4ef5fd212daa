/*
 * Holds one quiz result row, mapped from Portuguese JSON keys: quiz id, question count, correct
 * count, an assertiveness value and a reference timestamp. getQuizMonth and getQuizYear parse
 * refDate with the pattern yyyy-MM-dd'T'HH:mm:ss and reformat it. Each returns "" when refDate is
 * null or does not match that pattern.
 */
package br.com.tellerel.jogajunto.data.model.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class QuizAssertivenessModel {

    @SerializedName("QuizId")
    @Expose
    private int quizId;

    @SerializedName("QuantidadePerguntas")
    @Expose
    private int questionAmount;

    @SerializedName("QuantidadeAcertos")
    @Expose
    private int rightQuestionsAmount;

    @SerializedName("Assertividade")
    @Expose
    private int assertiveness;

    @SerializedName("DataReferencia")
    @Expose
    private String refDate;

    public QuizAssertivenessModel() {}

    public int getQuizId() {
        return this.quizId;
    }

    public int getQuestionAmount() {
        return this.questionAmount;
    }

    public int getRightQuestionsAmount() {
        return this.rightQuestionsAmount;
    }

    public int getAssertiveness() {
        return this.assertiveness;
    }

    public String getRefDate() {
        return this.refDate;
    }

    /**
     * Formats with "MMMM" in the device's default locale, so month 03 yields "March" under English
     * and "março" under Portuguese. Parsing uses the default time zone.
     */
    public String getQuizMonth() {
        String month = "";
        SimpleDateFormat rawDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.getDefault());

        try {
            c.setTime(rawDate.parse(this.refDate));
            month = month_date.format(c.getTime());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return month;
    }

    /**
     * Same parse as getQuizMonth, but only the four-digit year is kept.
     */
    public String getQuizYear() {
        String year = "";
        SimpleDateFormat rawDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat year_date = new SimpleDateFormat("yyyy", Locale.getDefault());

        try {
            c.setTime(rawDate.parse(this.refDate));
            year = year_date.format(c.getTime());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return year;
    }
}
