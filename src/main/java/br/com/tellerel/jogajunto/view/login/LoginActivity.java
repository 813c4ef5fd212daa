/*
 * Drives the login screen: the typed email and password are checked locally, and only input that
 * passes goes to the auth API as an Rx request whose result returns on the main thread. A response
 * with return code 200 stores the typed credentials and the returned user through UserController
 * and moves on to MainActivity. Any other code, or a thrown error, re-enables the fields and shows
 * a dialog. A soft-keyboard listener shrinks the logo while the keyboard is up and keeps the login
 * button's selected state in step with the fields. mSub holds the one pending request and is
 * cancelled on a new attempt or on destroy.
 */
package br.com.tellerel.jogajunto.view.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.DismissDialogEvent;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;
import br.com.tellerel.jogajunto.util.AdjustedLinearLayout;
import br.com.tellerel.jogajunto.util.Validator;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontEditText;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.view.MainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    /**
     * Set to this in onCreate and then used as the context for navigation and alerts.
     */
    private LoginActivity activity;

    @BindView(R.id.editEmail)
    FontEditText mEditEmail;
    @BindView(R.id.editPassword)
    FontEditText mEditPassword;

    @BindView(R.id.textForgotPassword)
    FontTextView mTextForgotPassword;

    @BindView(R.id.btnLogin)
    FontButton mBtnLogin;

    @BindView(R.id.imageView)
    ImageView mImageView;

    @BindView(R.id.logo_layout)
    RelativeLayout mLogolayout;
    private ProgressDialog mLoadingDialog;

    /**
     * Subscription of the current login request; at most one is live, because requestUserLogin
     * unsubscribes the previous one before storing the new one.
     */
    private Subscription mSub;

    @BindView(R.id.ajustedLinearLayout)
    AdjustedLinearLayout ajustedLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; ajustedLinearLayout, used just below, is null until this runs.
        ButterKnife.bind(this);

        activity = this;

        ajustedLinearLayout.setOnSoftKeyboardListener(new AdjustedLinearLayout.OnSoftKeyboardListener() {

            // Records whether the logo is currently shrunk, so repeated onShown or onHidden calls
            // do not replay the animation from the wrong scale.
            boolean softKeyBShowing;

            @Override
            public void onShown() {
                if(!softKeyBShowing) {
                    softKeyBShowing = true;
                    // Scales the logo from full size to 70% on both axes over 200 ms; onHidden
                    // plays the reverse, from 0.7 back to 1.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageView, "scaleX", 1f, 0.7f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageView, "scaleY", 1f, 0.7f);
                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.playTogether(scaleX, scaleY);
                    scaleDown.setDuration(200);
                    scaleDown.start();
                }
                // Runs on every call, even when no animation plays, so the button state follows
                // the current field contents.
                checkEditTexts();
            }

            @Override
            public void onHidden() {
                if(softKeyBShowing) {
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageView, "scaleX", 0.7f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageView, "scaleY", 0.7f, 1f);
                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.playTogether(scaleX, scaleY);
                    scaleDown.setDuration(200);
                    scaleDown.start();
                    softKeyBShowing = false;
                }
                checkEditTexts();
            }
        });

    }

    /**
     * Handles the keyboard action key from either field. Only IME_ACTION_GO starts a login and is
     * reported as handled; any other action returns false, so the default behaviour, such as
     * moving focus, still applies.
     */
    @OnEditorAction({R.id.editEmail, R.id.editPassword})
    protected boolean goLogin(int actionId) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            checkEditTexts();

            loginUser();
            handled = true;
        }
        return handled;
    }

    /**
     * Marks the button selected only when the email is non-empty and the password has at least 6
     * characters; for example, "a" with a 5-character password leaves it unselected. This changes
     * appearance only, because loginUser repeats its own checks.
     */
    private void checkEditTexts(){

        if(mEditEmail.getText().length() > 0 && mEditPassword.getText().length() >= 6) {
            mBtnLogin.setSelected(true);
        }
        else {
            mBtnLogin.setSelected(false);
        }
    }

    @OnClick(R.id.textForgotPassword)
    protected void retrievePassword() {

        if(activity != null) {
            changeActivity(activity, RetrievePasswordActivity.class);
        }
    }

    @OnClick(R.id.btnLogin)
    protected void loginUser() {

        String email = mEditEmail.getText().toString();
        String password = mEditPassword.getText().toString();

        if(email.length() == 0) {
            showInvalidUserEmailCombinationDialog();
        }
        else if(!Validator.validateEmail(email)) {
            showInvalidUserEmailCombinationDialog();
        }
        else if(password.length() < 6) {
            activity.showBasicAlert(getString(R.string.attention), getString(R.string.signup_alert_password_too_short_error));
        }
        else {
            requestUserLogin(email,password);
        }


    }

    private void enableLoginFields() {

        mEditEmail.setEnabled(true);
        mEditPassword.setEnabled(true);
    }

    private void disableLoginFields() {

        mEditEmail.setEnabled(false);
        mEditPassword.setEnabled(false);
    }

    /**
     * Prepares the UI before sending: it hides the keyboard, shows loading, and disables and
     * unfocuses both fields. The fields cannot change mid-request, which matters because
     * userLoaded reads their text again.
     */
    private void requestUserLogin(final String email, final String password) {

        hideKeyboard();
        showLoading();

        disableLoginFields();
        mEditEmail.clearFocus();
        mEditPassword.clearFocus();


        Observable<UserAuthModel> call;

        // The request carries the auth token from string resources along with the credentials.
        call = JogaJuntoApiService.INSTANCE.getAuthAPI().loginUser(getString(R.string.auth_token), email, password);

        // Cancels a still-pending earlier request so that its result cannot also arrive and
        // navigate or show a dialog.
        if (mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }

        // Results are observed on the main thread because both callbacks touch views; which thread
        // performs the call itself is left to the API service.
        mSub = call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::userLoaded, this::userError);
    }


    /**
     * A non-200 return code counts as a failed login even though the request completed, and the
     * server's return message is shown to the user.
     */
    protected void userLoaded(UserAuthModel user) {

        Timber.v("User loaded");

        hideLoading();

        if(user.getReturnCode() != 200) {

            enableLoginFields();
            showErrorDialog(user.getReturnMessage());
            return;
        }

        // The credentials are read back from the still-disabled fields, which hold the values that
        // were passed to requestUserLogin.
        String email = mEditEmail.getText().toString();
        String password = mEditPassword.getText().toString();

        UserController.INSTANCE.saveUserPassword(email, password);
        UserController.INSTANCE.saveUser(user);

        if(activity != null) {

            // Finishes this screen while opening MainActivity, so back navigation does not return
            // to login.
            changeActivityWithFinish(activity, MainActivity.class);
        }

    }

    /**
     * Reached when the Observable reports an error, such as a network failure. The error is logged
     * and a generic connection dialog is shown instead of any server message.
     */
    protected void userError(Throwable throwable) {

        hideLoading();

        Timber.e(throwable, "login error");

        enableLoginFields();

        if(this != null) {

            showConnectionErrorDialog();


        }

    }


    protected void hideKeyboard() {

        if(this != null) {

            // Hiding the keyboard needs a focused view's window token, so with no focused view
            // nothing happens.
            View view = getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }
        }
    }

    private void showInvalidUserEmailCombinationDialog() {

        CustomDialogBuilder.Builder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.invalid_email_pasword_combination_title)
                .setMessage(R.string.invalid_email_pasword_combination);

        CustomDialogBuilder dlgBuilder = builder.build();
        dlgBuilder.show();
    }

    /**
     * Shows the server's message with an OK button. Pressing OK posts a DismissDialogEvent on the
     * default EventBus for the dialog made by createWithBus, and the dismiss listener calls
     * unregister on the builder.
     */
    private void showErrorDialog(String error) {

        CustomDialogBuilder.Builder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.activate_account_title)
                .setMessage(error)
                .setPositiveButton(this.getResources().getString(R.string.ok))
                .onYesClickListener(view -> {
                    EventBus.getDefault().post(new DismissDialogEvent());
                });

        CustomDialogBuilder dlgBuilder = builder.build();
        AlertDialog dialogBuilder = dlgBuilder.createWithBus(this);
        dialogBuilder.setOnDismissListener(dialog1 -> {  dlgBuilder.unregister();
        });

        dialogBuilder.show();
    }

    private void showActivateAppDialog() {

        CustomDialogBuilder.Builder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.activate_account_title)
                .setMessage(R.string.activate_account_desc)
                .setPositiveButton(this.getResources().getString(R.string.ok))
                .onYesClickListener(view -> EventBus.getDefault().post(new DismissDialogEvent()));

        CustomDialogBuilder dlgBuilder = builder.build();
        AlertDialog dialogBuilder = dlgBuilder.createWithBus(this);
        dialogBuilder.setOnDismissListener(dialog1 -> {  dlgBuilder.unregister();
        });

        dialogBuilder.show();
    }

    /**
     * Unlike the server-error dialog, this one sets no positive button, but it still unregisters
     * the builder when dismissed.
     */
    private void showConnectionErrorDialog() {

        CustomDialogBuilder.Builder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.connection_error_title)
                .setMessage(R.string.connection_error_desc);


        CustomDialogBuilder dlgBuilder = builder.build();
        AlertDialog dialogBuilder = dlgBuilder.createWithBus(this);
        dialogBuilder.setOnDismissListener(dialog1 -> {
            dlgBuilder.unregister();
        });

        dialogBuilder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any pending login so its callbacks do not run against a destroyed activity.
        if (mSub != null) {
            mSub.unsubscribe();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
