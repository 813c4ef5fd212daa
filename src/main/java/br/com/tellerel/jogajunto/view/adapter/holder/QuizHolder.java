/*
 * Binds one quiz question row: setup passes the zero-based position, both question models and the
 * total to the answer layout, shows the question upper-cased with a one-based number prefix, and
 * shows a counter of the current number over the total with the number in bold.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.quiz.QuizQuestionModel;
import br.com.tellerel.jogajunto.util.quiz.QuizAnswerLayout;
import br.com.tellerel.jogajunto.util.typeface.CustomTypefaceSpan;
import br.com.tellerel.jogajunto.util.typeface.JogaJuntoFont;
import br.com.tellerel.jogajunto.util.typeface.Typefaces;

public class QuizHolder extends RecyclerView.ViewHolder {

    private LinearLayout mHolderLayout;

    private QuizAnswerLayout mQuizAnswerLayout;
    private TextView mTextQuestion;
    private TextView mTexQuestionNumber;

    public QuizHolder(View itemView) {
        super(itemView);

        this.mHolderLayout = itemView.findViewById(R.id.holderLayout);
        this.mQuizAnswerLayout = itemView.findViewById(R.id.answersLayout);
        this.mTextQuestion = itemView.findViewById(R.id.textQuizQuestion);
        this.mTexQuestionNumber = itemView.findViewById(R.id.texQuestionNumber);
    }

    public void setup(Context context, QuizQuestionModel assertivenessQuestion, QuizQuestionModel questionModel, int position, int total){
        // The answer layout receives the raw zero-based position, while the two texts below add
        // one to it.
        this.mQuizAnswerLayout.setupQuestions(position, assertivenessQuestion, questionModel, total);
        // Position 0 becomes the prefix 1 -; toUpperCase without a locale argument follows the
        // default locale.
        this.mTextQuestion.setText((position + 1) + " - " + questionModel.getQuestion().toUpperCase());
        this.mTexQuestionNumber.setText(generateQuizDescSpannableText(context, (position + 1), total));
    }

    /**
     * Builds the counter with the question number in bold. For example, questionNo 3 and total 10
     * give "3 | 10" with "3" bold.
     */
    private SpannableString generateQuizDescSpannableText(Context context, int questionNo, int questionTotal) {
        SpannableString spanString = new SpannableString(questionNo + " | " + questionTotal);

        // The span starts at index 0 and covers every digit of the question number.
        int startQuestionNo = 0;
        // Counting digits keeps the span exact for multi-digit numbers; for 12 it covers indices 0
        // and 1 and leaves the separator plain.
        int endQuestionNo = String.valueOf(questionNo).length();

        // SPAN_INCLUSIVE_INCLUSIVE lets text inserted at either edge of the number join the bold
        // span.
        spanString.setSpan(new CustomTypefaceSpan("", Typefaces.get(context.getAssets(), JogaJuntoFont.NOVA_BOLD)), startQuestionNo, (startQuestionNo+endQuestionNo), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanString;


    }
}
