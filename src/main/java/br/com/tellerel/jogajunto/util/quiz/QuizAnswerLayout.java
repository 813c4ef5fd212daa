/*
 * Builds one row per answer of a quiz question inside this layout and ties each row's checkbox to
 * QuizController. setupQuestions clears the old rows, inflates a row for each answer, and then
 * takes one of two paths. When an assertiveness question is given, it shows the finished result,
 * marks the selected answers correct or wrong and disables every box. Otherwise
 * setCheckBoxListeners restores saved choices and attaches listeners that save or remove answers.
 * mAnswers and mAnswerCheckBoxes are parallel lists that share indexes and are rebuilt on each
 * call.
 */
package br.com.tellerel.jogajunto.util.quiz;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.DismissDialogEvent;
import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAnswerModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizQuestionModel;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class QuizAnswerLayout extends LinearLayout {

    private Context context;
    private ArrayList<QuizAnswerModel> mAnswers;
    private ArrayList<CheckBox> mAnswerCheckBoxes;
    private int mPosition, mTotal;

    public QuizAnswerLayout(Context context) {
        super(context);
        this.context = context;
    }

    public QuizAnswerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QuizAnswerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuizAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * The assertiveness answers are read by the same index i, so that list must have at least as
     * many entries, in the same order, or get(i) throws IndexOutOfBoundsException.
     */
    public void setupQuestions(int position, QuizQuestionModel assertivenessQuestion, QuizQuestionModel question, int total) {

        this.removeAllViews();
        mTotal = total;
        mPosition = position;
        boolean quizDone = false;
        LayoutInflater inflater =
                LayoutInflater.from(this.context);
        mAnswerCheckBoxes = new ArrayList<>();
        mAnswers = new ArrayList<>(Arrays.asList(question.getAnswers()));
        ArrayList<QuizAnswerModel> assertivenessAnswerArray;

        if (assertivenessQuestion != null) {
            assertivenessAnswerArray = new ArrayList<>(Arrays.asList(assertivenessQuestion.getAnswers()));
        } else {
            assertivenessAnswerArray = new ArrayList<>();
        }


        for (int i = 0; i < mAnswers.size(); i++) {
            final QuizAnswerModel answer = mAnswers.get(i);

            View view = inflater.inflate(R.layout.holder_cell_quiz_answer_option, null, false);
            final LinearLayout questionLayout = view.findViewById(R.id.answerOptionLayout);
            final CheckBox answerOptionCheckBox = view.findViewById(R.id.answerOptionCheckBox);
            final TextView textAnswerOption = view.findViewById(R.id.textAnswerOption);
            TextView textAnswerCorrectIncorrect = view.findViewById(R.id.textAnswerCorrectIncorrect);


            textAnswerOption.setText(answer.getAnswer().toUpperCase());

            if (assertivenessQuestion != null) {
                // Set inside the loop, so if the question has no answers quizDone stays false and
                // the listener path runs over zero boxes.
                quizDone = true;
                QuizAnswerModel assertivenessAnswer = assertivenessAnswerArray.get(i);

                boolean isSelected = assertivenessAnswer.isSelected();
                boolean isCorrect = assertivenessAnswer.isCorrect();

                // Unselected answers show no mark; a correct choice is shown checked, and a wrong
                // choice stays unchecked but uses the wrong-answer drawable.
                if (isSelected) {
                    textAnswerCorrectIncorrect.setText(isCorrect ? context.getResources().getString(R.string.quiz_assertiveness_correct) : context.getResources().getString(R.string.quiz_assertiveness_incorrect));
                    textAnswerCorrectIncorrect.setVisibility(View.VISIBLE);
                    if (isCorrect) {
                        answerOptionCheckBox.setChecked(true);
                    } else {
                        answerOptionCheckBox.setButtonDrawable(R.drawable.ic_ratio_wrong);
                    }
                }
            }

            mAnswerCheckBoxes.add(answerOptionCheckBox);

            // Rows are added in answer order, so child i, mAnswers[i] and mAnswerCheckBoxes[i] all
            // refer to the same answer.
            this.addView(questionLayout);
        }

        if (!quizDone) {
            setCheckBoxListeners(question);
        } else {
            // Disabling the boxes keeps a finished result from being changed.
            for (CheckBox checkBox : mAnswerCheckBoxes) {
                checkBox.setEnabled(false);
            }
        }
    }

    private void setCheckBoxListeners(QuizQuestionModel question) {

        for (int i = 0; i < mAnswerCheckBoxes.size(); i++) {

            final QuizAnswerModel answer = mAnswers.get(i);
            CheckBox checkBox = mAnswerCheckBoxes.get(i);

            final int position = i;
            final int questionId = question.getId();
            final int answerId = answer.getId();
            final boolean hasMultipleAnswers = question.hasMultipleAnswers();

            // Saved choices are restored before the listener is attached, so this setChecked does
            // not call back into saveAnswer.
            if (QuizController.INSTANCE.hasSelectedAnswer(questionId, answerId)) {
                checkBox.setChecked(true);
            }

            // setChecked only fires this listener when the state really changes, so the setChecked
            // calls inside it do not loop.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    if (hasMultipleAnswers) {
                        buttonView.setChecked(true);
                        QuizController.INSTANCE.saveAnswer(questionId, answerId, true);
                    } else {
                        buttonView.setChecked(true);
                        QuizController.INSTANCE.saveAnswer(questionId, answerId, false);
                        // Single-answer question: clear every other option
                        ArrayList<CheckBox> answerCheckBoxesRef = new ArrayList<CheckBox>(mAnswerCheckBoxes);
                        // Since position is an int, List.remove(int) removes by index; working on
                        // a copy keeps mAnswerCheckBoxes whole. For four options with option 2
                        // tapped, boxes 0, 1 and 3 are unchecked, and any that were checked fire
                        // their own listener, which removes their answer through uncheckOption.
                        answerCheckBoxesRef.remove(position);
                        for (CheckBox checkBox1 : answerCheckBoxesRef) {
                            checkBox1.setChecked(false);
                        }
                    }
                } else {
                    // Any uncheck, whether from a tap or from clearing sibling options, removes
                    // that answer from the controller.
                    uncheckOption(buttonView, questionId, answerId);
                }
            });
        }
    }

    private void uncheckOption(CompoundButton buttonView, int questionId, int answerId) {
        buttonView.setChecked(false);
        QuizController.INSTANCE.removeAnswer(questionId, answerId);
    }


    /**
     * Asks the user to confirm a choice. "No" reverts the box and removes the answer. "Yes" saves
     * it the same way the checkbox listener does, including clearing sibling options for
     * single-answer questions. Both buttons post a DismissDialogEvent on the default EventBus.
     */
    private void showConfirmationDialog(int position, CompoundButton buttonView, int questionId, int answerId, boolean multipleAnswers) {

        if (mPosition == (mTotal - 1)) {
        }

        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(this.context)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.quiz_confirmation_title)
                .setMessage(R.string.quiz_confirmation_desc)
                .isQuiz(true)
                .onNoClickListener(v -> {
                    buttonView.setChecked(false);
                    QuizController.INSTANCE.removeAnswer(questionId, answerId);
                    EventBus.getDefault().post(new DismissDialogEvent());
                })
                .onYesClickListener(v -> {
                    if (multipleAnswers) {
                        buttonView.setChecked(true);
                        QuizController.INSTANCE.saveAnswer(questionId, answerId, true);
                    } else {
                        buttonView.setChecked(true);
                        QuizController.INSTANCE.saveAnswer(questionId, answerId, false);
                        ArrayList<CheckBox> answerCheckBoxesRef = new ArrayList<CheckBox>(mAnswerCheckBoxes);
                        answerCheckBoxesRef.remove(position);
                        for (CheckBox checkBox1 : answerCheckBoxesRef) {
                            checkBox1.setChecked(false);
                        }
                    }
                    EventBus.getDefault().post(new DismissDialogEvent());
                })
                .build();

        AlertDialog dialogBuilder = builder.createWithBus(this.context);

        // The builder is unregistered whenever the dialog is dismissed, whichever way that
        // happens.
        dialogBuilder.setOnDismissListener(dialog -> builder.unregister());

        dialogBuilder.show();
    }
}
