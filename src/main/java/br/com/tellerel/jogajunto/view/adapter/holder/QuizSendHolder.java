/*
 * Footer row of the quiz list that holds the send button. `setup` stores the context and wires a
 * click that asks `QuizController` whether every question in the given list is answered. If all
 * are answered, a yes/no confirmation dialog appears whose buttons act only by posting events on
 * the default `EventBus`. Otherwise a plain incomplete-quiz dialog appears. `setup` must run
 * before any click, since both dialogs read the stored context.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.DismissDialogEvent;
import br.com.tellerel.jogajunto.api.events.PostQuizAnswersEvent;
import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.model.quiz.QuizQuestionModel;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;
import br.com.tellerel.jogajunto.util.typeface.FontButton;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QuizSendHolder extends RecyclerView.ViewHolder {

    private FontButton mBtnSendQuiz;

    /**
     * Set by `setup` and read later by both dialog methods, so it always holds the context from
     * the most recent bind.
     */
    private Context context;

    public QuizSendHolder(View itemView) {
        super(itemView);
        mBtnSendQuiz = itemView.findViewById(R.id.btnSendQuiz);
    }

    public void setup(Context context, ArrayList<QuizQuestionModel> questionModels) {
        this.context = context;
        // The listener captures this bind's list, so completeness is checked when the button is
        // clicked, not when the row is bound; each rebind replaces the listener.
        mBtnSendQuiz.setOnClickListener(view -> {
            if (QuizController.INSTANCE.answeredWholeQuiz(questionModels)) {
                showConfirmationDialog();
            } else {
                showQuizIncompleteDialog();
            }
        });
    }

    private void showConfirmationDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(context)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.quiz_post_confirmation_title)
                .setMessage(R.string.quiz_confirmation_desc)
                .isQuiz(true)
                .onNoClickListener(view -> EventBus.getDefault().post(new DismissDialogEvent()))
                .onYesClickListener(view -> {
                    // The close request is posted before the answers event, so it is published
                    // first.
                    EventBus.getDefault().post(new DismissDialogEvent());

                    EventBus.getDefault().post(new PostQuizAnswersEvent());
                })
                .build();

        AlertDialog dialogBuilder = builder.createWithBus(context);
        // `unregister` runs on every dismissal, whichever button or back action closed the dialog,
        // pairing with `createWithBus` above.
        dialogBuilder.setOnDismissListener(dialog -> builder.unregister());

        dialogBuilder.show();
    }

    private void showQuizIncompleteDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(context)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.quiz_incomplete_title)
                .setMessage(R.string.quiz_incomplete_desc)
                .build();
        // This dialog sets no yes/no listeners and is shown through the builder itself, so nothing
        // is unregistered when it closes.
        builder.show();
    }
}
