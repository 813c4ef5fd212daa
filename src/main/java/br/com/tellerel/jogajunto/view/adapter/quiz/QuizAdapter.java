/*
 * Drives the quiz `RecyclerView` with one row per question from a `QuizResponseModel`, plus one
 * final footer row. The footer is an assertiveness summary when the first sorted assertiveness
 * result has a reference date in the current month and year; otherwise it is the send button.
 * Question rows receive the assertiveness question at the same index only under that same month
 * test, else null. Instances come only from `Builder`, whose `setSource` reads positional objects:
 * index 0 the quiz response, index 1 the assertiveness response.
 */
package br.com.tellerel.jogajunto.view.adapter.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessResponseModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizQuestionModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizResponseModel;
import br.com.tellerel.jogajunto.view.adapter.BaseAdapter;
import br.com.tellerel.jogajunto.view.adapter.holder.AssertivenessHolder;
import br.com.tellerel.jogajunto.view.adapter.holder.QuizHolder;
import br.com.tellerel.jogajunto.view.adapter.holder.QuizSendHolder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class QuizAdapter extends BaseAdapter {

    private static final String TAG = QuizAdapter.class.getSimpleName();

    /**
     * View type codes returned by `getItemViewType` and switched on by both `onCreateViewHolder`
     * and `onBindViewHolder`; a code outside these three leaves the created holder null.
     */
    private static final int QUESTION_HOLDER = 0;
    private static final int ASSERTIVENESS_HOLDER = 1;
    private static final int SEND_QUIZ_HOLDER = 2;

    private ArrayList<QuizQuestionModel> mQuestions;
    private ArrayList<QuizQuestionModel> mAssertivenessQuestions;

    private QuizAssertivenessResponseModel mAssertivenessResponseModel;

    private Context context;

    private WeakReference<BaseActivity> activity;

    private QuizAdapter(Builder builder) {
        this.mQuestions = builder.mQuestions;
        this.context = builder.context;
        this.mAssertivenessQuestions = builder.mAssertivenessQuestions;
        this.mAssertivenessResponseModel = builder.mAssertivenessResponseModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case QUESTION_HOLDER:
                v = inflater.inflate(R.layout.holder_quiz_question, parent, false);
                holder = new QuizHolder(v);
                break;
            case ASSERTIVENESS_HOLDER:
                v = inflater.inflate(R.layout.holder_quiz_assertiveness, parent, false);
                holder = new AssertivenessHolder(v);
                break;
            case SEND_QUIZ_HOLDER:
                v = inflater.inflate(R.layout.holder_quiz_send_layout, parent, false);
                holder = new QuizSendHolder(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the type the holder was created with, which came from `getItemViewType` for
        // this position.
        switch (holder.getItemViewType()) {
            case QUESTION_HOLDER:
                QuizHolder quizHolder = (QuizHolder) holder;
                // Question rows only occur below `getItemCount() - 1`, so the position is a valid
                // index into `mQuestions`.
                QuizQuestionModel question = mQuestions.get(position);
                QuizQuestionModel model = null;

                if (mAssertivenessQuestions != null && mAssertivenessQuestions.size() > 0) {

                    // The same position indexes the assertiveness list; if that list is shorter,
                    // the get throws inside the try and the row gets null.
                    model = checkAssertivenessQuestion(position);
                }

                // The last argument is the footer's index: with 5 questions there are 6 items, so
                // 5 is passed.
                quizHolder.setup(context, model, question, position, getItemCount() - 1);
                break;
            case ASSERTIVENESS_HOLDER:
                AssertivenessHolder assertivenessHolder = (AssertivenessHolder) holder;
                assertivenessHolder.setup(context, mAssertivenessResponseModel);
                break;
            case SEND_QUIZ_HOLDER:
                QuizSendHolder quizSendHolder = (QuizSendHolder) holder;
                // Passes the same list the send click later checks for completeness.
                quizSendHolder.setup(context, mQuestions);
                break;
        }
    }

    /**
     * Returns the assertiveness question at this position only when the first sorted result is
     * dated in the current month and year. A null model, empty results, a parse failure or an
     * index out of range all end in null, the last two through the catch.
     */
    private QuizQuestionModel checkAssertivenessQuestion(int position) {

        if (mAssertivenessResponseModel != null) {
            try {
                ArrayList<QuizAssertivenessModel> quizResults =
                        mAssertivenessResponseModel.getSortedQuizResults();

                if (quizResults.size() > 0){
                    QuizAssertivenessModel quizResult = quizResults.get(0);

                    // Current device time, compared against the parsed reference date below.
                    Calendar calendar = Calendar.getInstance();

                    Calendar assCalendar = Calendar.getInstance();

                    // `parse` reads from the start of the reference date in the default time zone
                    // and ignores any trailing text; text that does not match throws
                    // `ParseException`, which the catch below handles.
                    SimpleDateFormat simpleFormat =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    assCalendar.setTime(simpleFormat.parse(quizResult.getRefDate()));

                    // Month and year are compared, so the same month of another year is not this
                    // month.
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int assertivenessMonth = assCalendar.get(Calendar.MONTH);

                    if (currentMonth != assertivenessMonth
                            || calendar.get(Calendar.YEAR) != assCalendar.get(Calendar.YEAR)) {
                        return null;
                    }

                    return mAssertivenessQuestions.get(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;

    }

    /**
     * Applies the same month-and-year test as `checkAssertivenessQuestion` but returns it as a
     * boolean, false on a null model, empty results or any exception. `getItemViewType` calls it
     * for each position, so the date is parsed again on every call.
     */
    private boolean hasAssertivenessForThisMonth() {

        if (mAssertivenessResponseModel != null) {
            try {
                ArrayList<QuizAssertivenessModel> quizResults =
                        mAssertivenessResponseModel.getSortedQuizResults();

                if (quizResults.size() > 0){
                    QuizAssertivenessModel quizResult = quizResults.get(0);

                    Calendar calendar = Calendar.getInstance();

                    Calendar assCalendar = Calendar.getInstance();

                    SimpleDateFormat simpleFormat =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    assCalendar.setTime(simpleFormat.parse(quizResult.getRefDate()));

                    int currentMonth = calendar.get(Calendar.MONTH);
                    int assertivenessMonth = assCalendar.get(Calendar.MONTH);

                    // A result from this month but another year fails the year check and yields
                    // false.
                    return currentMonth == assertivenessMonth
                            && calendar.get(Calendar.YEAR) == assCalendar.get(Calendar.YEAR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Returns zero rather than one when the question list is null, so no footer row is shown
     * either.
     */
    @Override
    public int getItemCount() {
        return mQuestions != null ? (mQuestions.size() + 1) : 0; // + footer view (send or assertiveness)
    }

    @Override
    public int getItemViewType(int position) {

        if (hasAssertivenessForThisMonth()) {
            // Only the last position becomes the footer: with 3 questions, positions 0 to 2 are
            // questions and position 3 is the footer.
            return position < (getItemCount() - 1) ? QUESTION_HOLDER : ASSERTIVENESS_HOLDER;
        }

        return position < (getItemCount() - 1) ? QUESTION_HOLDER : SEND_QUIZ_HOLDER;
    }

    @Override
    public long getItemId(int position) {
        return mQuestions.get(position).getId();
    }

    /**
     * Collects the adapter's inputs; `build` hands them to the private constructor as they stand.
     */
    public static class Builder {

        private ArrayList<QuizQuestionModel> mQuestions;
        private ArrayList<QuizQuestionModel> mAssertivenessQuestions;

        private QuizAssertivenessResponseModel mAssertivenessResponseModel;

        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Needs at least two arguments, else indexing `objects[1]` throws. An argument of the
         * wrong type, or null, leaves its fields null; question arrays are copied into new
         * `ArrayList`s.
         */
        public Builder setSource(Object... objects) {
            mQuestions = objects[0] instanceof QuizResponseModel ?
                    ((QuizResponseModel) objects[0]).getQuestions() != null ?
                            new ArrayList<>(Arrays.asList(
                                    ((QuizResponseModel) objects[0]).getQuestions())) : null : null;

            // The response model is kept alongside its questions because the month test reads its
            // sorted results.
            if (objects[1] instanceof QuizAssertivenessResponseModel) {
                mAssertivenessResponseModel = (QuizAssertivenessResponseModel) objects[1];
            }

            this.mAssertivenessQuestions = objects[1] instanceof QuizAssertivenessResponseModel ?
                    ((QuizAssertivenessResponseModel) objects[1]).getQuestions() != null ?
                            new ArrayList<>(Arrays.asList(
                                    ((QuizAssertivenessResponseModel) objects[1]).getQuestions())) : null : null;

            return this;

        }

        public QuizAdapter build() {
            return new QuizAdapter(this);
        }
    }
}
