/*
 * Builds a themed AlertDialog around an inflated custom layout and wraps it for showing, title
 * updates and dismissal through the event bus. Builder.with must be called first, because it
 * stores the Context and creates the AlertDialog.Builder. setDialogCustomView must come next,
 * because it inflates the layout and finds every view the other setters touch. build attaches the
 * inflated view and copies the views into a new CustomDialogBuilder, whose show, create or
 * createWithBus creates the AlertDialog. createWithBus also registers the instance on the default
 * EventBus, so a posted DismissDialogEvent closes the dialog on the UI thread until unregister is
 * called.
 */
package br.com.tellerel.jogajunto.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.DismissDialogEvent;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Dialog único customizável.
 */

public class CustomDialogBuilder {


    private LinearLayout mDialogLayout;
    private ProgressBar mProgressBar;
    private ScrollView mScrollView;
    private ImageView mImageContent;
    private FontTextView mTextTitle;
    private FontTextView mTextMessage;
    /**
     * This is null until show, create or createWithBus runs, and onMessageEvent checks for that.
     */
    private AlertDialog mDialog;
    private AlertDialog.Builder mDialogBuilder;
    /**
     * It is set by the Activity constructor or by register; onMessageEvent casts it to
     * BaseActivity, so it must be one when a dismiss event arrives.
     */
    private Context context;
    private Activity mActivity;

    private boolean dialogHasButtonDrawable;

    final ArrayList<View> optionsView = new ArrayList<View>();

    /**
     * Only build calls this, and it leaves context and mActivity null, so register or
     * createWithBus must supply a context before a dismiss event is handled.
     */
    private CustomDialogBuilder(Builder builder) {

        mDialogLayout = builder.dialogLayout;
        mProgressBar = builder.progressBar;
        mScrollView = builder.scrollView;
        mImageContent = builder.imageContent;
        mTextTitle = builder.textTitle;
        mTextMessage = builder.textMessage;
        mDialogBuilder = builder.dialogBuilder;

    }

    public CustomDialogBuilder() {
    }

    /**
     * This stores the activity only; mDialogBuilder stays null, so show, create and createWithBus
     * need an instance made by Builder.build.
     */
    public CustomDialogBuilder(Activity activity) {
        context = activity;
        mActivity = activity;
    }

    /**
     * Classe Builder resposável por customizar o dialog dinamicamente, fazendo o "merge"
     * de todos os componentes do layout de acordo com o que foi configurado.
     */
    public static class Builder {

        private LayoutInflater inflater;
        private View dialogView;
        private Context context;
        private LinearLayout dialogLayout;
        private ProgressBar progressBar;
        private ScrollView scrollView;
        private ImageView imageContent;
        private FontTextView textTitle;
        private FontTextView textMessage;
        private FontButton btnYes;
        private FontButton btnNo;
        private LinearLayout buttonLayout;
        private AlertDialog.Builder dialogBuilder;
        private boolean isQuiz;

        private Boolean isProgressDialog;

        public Builder setDialogCustomView(int viewId) {

            // context must already be set by with, or this throws NullPointerException.
            inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent drops the root's layout_ attributes, because
            // AlertDialog supplies the parent later; any id missing from the layout leaves its
            // field null, and later setters then throw.
            dialogView = inflater.inflate(viewId, null);
            dialogLayout = dialogView.findViewById(R.id.customDialogLayout);
            progressBar = dialogView.findViewById(R.id.progressBar);
            scrollView = dialogView.findViewById(R.id.scrollView);
            imageContent = dialogView.findViewById(R.id.imageContent);
            textTitle = dialogView.findViewById(R.id.textTitle);
            textMessage = dialogView.findViewById(R.id.textMessage);
            buttonLayout = dialogView.findViewById(R.id.buttonLayout);
            btnNo = dialogView.findViewById(R.id.btnNo);
            btnYes = dialogView.findViewById(R.id.btnYes);

            return this;
        }

        /**
         * Método para configurar o dialog como uma janela de progresso, que não pode ser cancelada.
         * OBS: Deve ser chamado em cascata com "setDialogCustomView"
         * @param progressDialog Se o dialog deve ser configurado como janela de progresso.
         * @return Builder
         *
         */
        public Builder progressDialog(Boolean progressDialog) {

            this.isProgressDialog = progressDialog;

            // The Boolean is unboxed, so null throws NullPointerException; false leaves every view
            // as the layout defined it.
            if (progressDialog) {

                progressBar.getIndeterminateDrawable().setColorFilter(context.getResources()
                        .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);


                // The cast assumes scrollView sits inside a LinearLayout; zeroing its margins and
                // the layout padding leaves only the spinner and the title row styled here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                        .getLayoutParams();

                // Configura margens
                params.setMargins(0, 0, 0, 0);
                scrollView.setLayoutParams(params);

                // Configura padding
                dialogLayout.setPadding(0, 0, 0, 0);

                // Mostra progress bar
                progressBar.setVisibility(View.VISIBLE);

                // Esconde componentes
                imageContent.setVisibility(View.GONE);
                textMessage.setVisibility(View.GONE);

                // Altera texto do TextTitle
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // The fixed text means "Please wait..."; setProgressTitle can replace it later.
                textTitle.setText("Por favor aguarde...");

                // Neither the back button nor an outside tap closes it, so it has to be dismissed
                // in code, for example by a DismissDialogEvent.
                dialogBuilder.setCancelable(false);

            }

            return this;
        }

        /**
         * Calling this again replaces dialogBuilder, which discards any dismiss listener or
         * cancelable setting made earlier.
         */
        public Builder with(Context context) {
            this.context = context;

            dialogBuilder = new AlertDialog.Builder(context,
                    R.style.DialogTheme);

            return this;
        }

        /**
         * A value of 0 means no image, so imageContent is hidden instead of receiving a resource.
         */
        public Builder setDrawable(int drawableId) {
            if (drawableId != 0) {
                imageContent.setVisibility(View.VISIBLE);
                imageContent.setImageResource(drawableId);

            } else {
                imageContent.setVisibility(View.GONE);

            }

            return this;
        }

        public Builder setTitle(int dialogTitle) {
            String title = context.getResources().getString(dialogTitle);

            // An empty string resource hides the title view instead of showing blank text.
            if (title != null && !title.contentEquals("")) {
                this.textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(title);
            } else {
                this.textTitle.setVisibility(View.GONE);

            }

            return this;
        }

        public Builder setMessage(int dialogMessage) {
            String message = context.getResources().getString(dialogMessage);

            if (message != null && !message.contentEquals("")) {
                textMessage.setVisibility(View.VISIBLE);
                textMessage.setText(message);

            } else {
                textMessage.setVisibility(View.GONE);
            }

            return this;
        }

        public Builder setMessage(String message) {

            // A null or empty message hides the message view.
            if (message != null && !message.isEmpty()) {
                textMessage.setVisibility(View.VISIBLE);
                textMessage.setText(message);

            } else {
                textMessage.setVisibility(View.GONE);

            }

            return this;
        }

        public Builder isQuiz(boolean isQuiz) {
            this.isQuiz = isQuiz;
            // false changes no visibility, so both buttons keep the layout's state or whatever an
            // earlier call set.
            if (isQuiz) {
                btnYes.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setPositiveButton(String buttonString) {
            // This only shows and labels btnYes; its click action comes from onYesClickListener.
            btnYes.setVisibility(View.VISIBLE);
            btnYes.setText(buttonString);

            return this;
        }

        public Builder setNegativeButton(int dialogMessage) {

            return this;
        }

        public CustomDialogBuilder build() {
            // No AlertDialog exists yet: show, create or createWithBus builds it from
            // dialogBuilder. If setDialogCustomView was never called, a null view is attached.
            dialogBuilder.setView(dialogView);
            return new CustomDialogBuilder(this);
        }

        public Builder onDismiss(DialogInterface.OnDismissListener onDismissListener) {

            // The listener is set on dialogBuilder, so it applies to each dialog created from it
            // afterwards.
            dialogBuilder.setOnDismissListener(onDismissListener);

            return this;
        }

        public Builder onYesClickListener(View.OnClickListener onClickListener) {

            // These are the layout's own buttons, not AlertDialog buttons, so a click closes
            // nothing unless the listener dismisses the dialog.
            btnYes.setOnClickListener(onClickListener);
            return this;
        }

        public Builder onNoClickListener(View.OnClickListener onClickListener) {

            btnNo.setOnClickListener(onClickListener);
            return this;
        }
    }

    public void show() {

        // Each call creates a new AlertDialog and keeps only the latest one in mDialog, which is
        // the one onMessageEvent dismisses.
        mDialog = mDialogBuilder.create();
        mDialog.show();

    }

    public AlertDialog.Builder create() {
        // The dialog is stored unshown, and the builder is returned rather than the dialog.
        mDialog = mDialogBuilder.create();

        return mDialogBuilder;
    }

    public class CustomDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Método para obter uma instância do dialog registrada no EventBus.
     */
    public AlertDialog createWithBus(final Context context) {

        // Registration happens first; EventBus throws if this instance is already registered, so
        // calling createWithBus twice needs an unregister in between.
        register(context);

        mDialog = mDialogBuilder.create();
        return mDialog;
    }

    public void register(Context context) {
        this.context = context;

        // The context stored here is the one onMessageEvent uses for runOnUiThread.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        // Registration is checked first, so calling this twice, or on an instance that never
        // registered, does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fecha o dialog na thread de UI ao receber um DismissDialogEvent.
     */
    @Subscribe
    public void onMessageEvent(DismissDialogEvent dismissDialogEvent) {
        ((BaseActivity) context).runOnUiThread(() -> {
            // The default POSTING mode runs the handler on the posting thread, which is why it
            // moves to the UI thread; the null check covers an event that arrives before any
            // dialog exists.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        });
    }

    public void setProgressTitle(String process) {
        // Once the title contains "100" it is frozen: after "100%" is shown,
        // setProgressTitle("45%") leaves it unchanged. This also applies to text such as "1000",
        // and nothing happens if build never ran.
        if (mTextTitle != null && !mTextTitle.getText().toString().contains("100")) {

            mTextTitle.setText(process);

        }
    }

    /**
     * false uses INVISIBLE, so the title keeps its space in the layout instead of collapsing.
     */
    public void setShowProgressTitle(boolean isShow) {
        if (mTextTitle != null) {
            if (isShow)
                mTextTitle.setVisibility(View.VISIBLE);
            else
                mTextTitle.setVisibility(View.INVISIBLE);

        }
    }
}
