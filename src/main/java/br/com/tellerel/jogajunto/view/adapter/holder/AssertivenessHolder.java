/*
 * Binds a quiz assertiveness summary into a row: the first entry of the sorted quiz results
 * supplies a percentage and a month and year description, shown only when that entry's reference
 * date falls in the current calendar month and year. The description is formatted from a string
 * resource, and the month and year inside it are set in a bold typeface through spans at fixed
 * offsets. Errors while parsing or reading the model are caught and printed, leaving the texts as
 * they were.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessResponseModel;
import br.com.tellerel.jogajunto.util.typeface.CustomTypefaceSpan;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.util.typeface.JogaJuntoFont;
import br.com.tellerel.jogajunto.util.typeface.Typefaces;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AssertivenessHolder extends RecyclerView.ViewHolder {

    private Context context;

    private FontTextView mTextAssertivenessDesc;
    private FontTextView mTextAssertivenessPercentage;

    public AssertivenessHolder(View itemView) {
        super(itemView);

        this.mTextAssertivenessDesc = itemView.findViewById(R.id.textAssertivenessDesc);
        this.mTextAssertivenessPercentage = itemView.findViewById(R.id.textAssertivenessPercentage);

    }

    public void setup(Context context, QuizAssertivenessResponseModel assertiveness) {
        // Stored because generateCenterSpannableText reads resources and assets from this field.
        this.context = context;

        if (assertiveness != null) {
            try {
                // Only the first sorted entry is considered; an empty list leaves both texts
                // untouched.
                ArrayList<QuizAssertivenessModel> quizResults = assertiveness.getSortedQuizResults();

                if (quizResults.size() > 0) {
                    QuizAssertivenessModel quizResult = quizResults.get(0);

                    Calendar calendar = Calendar.getInstance();

                    Calendar quizResultCalendar = Calendar.getInstance();

                    // The pattern has no fractional seconds or zone suffix and parses in the
                    // default time zone; a date string that does not match throws and ends in the
                    // catch below.
                    SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    quizResultCalendar.setTime(dateFormat.parse(quizResult.getRefDate()));

                    // Month and year are both compared, so a result from the same month of an
                    // earlier year is skipped.
                    if (calendar.get(Calendar.MONTH) == quizResultCalendar.get(Calendar.MONTH)
                            && calendar.get(Calendar.YEAR) == quizResultCalendar.get(Calendar.YEAR)) {
                        int assertivenessPercentage = quizResult.getAssertiveness();

                        String quizMonth = quizResult.getQuizMonth();
                        String quizYear = quizResult.getQuizYear();


                        // Texts are filled only when the response carries at least one info entry,
                        // even though the shown values come from the quiz result.
                        if (assertiveness.getAssertivenessInfo().length > 0) {
                            this.mTextAssertivenessPercentage.setText(assertivenessPercentage + "%");
                            this.mTextAssertivenessDesc.setText(generateCenterSpannableText(quizMonth, quizYear));
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure is only printed, so a reused row keeps whatever text it showed
                // before.
                e.printStackTrace();

            }
        }
    }

    private SpannableString generateCenterSpannableText(String month, String year) {
        SpannableString spanString = new SpannableString(String.format(context.getResources().getString(R.string.quiz_assertiveness_desc), month, year));

        // Fixed offsets of the month and year inside the formatted description
        int startMonth = 18;
        // endMonth holds the month's length, not an index; for a five-character month the bold
        // span covers offsets 18 up to 23.
        int endMonth = month.length();

        spanString.setSpan(new CustomTypefaceSpan("", Typefaces.get(context.getAssets(), JogaJuntoFont.NOVA_BOLD)), startMonth, (startMonth+endMonth), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The year offset shifts by the month length, so with a five-character month and a
        // four-character year the span runs from 27 up to 31.
        int startYear = 22 + month.length();
        int endYear = year.length();

        spanString.setSpan(new CustomTypefaceSpan("", Typefaces.get(context.getAssets(), JogaJuntoFont.NOVA_BOLD)), startYear, (startYear+endYear), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        return spanString;


    }
}
