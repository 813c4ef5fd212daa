/*
 * Lets a user ask for a password reset by email. Valid input marks the button as selected. A click
 * or the keyboard's Go action checks the address again, shows a loading dialog that cannot be
 * cancelled, and sends the request through the auth API. The reply comes back on the main thread
 * through the single subscription in mSub, which is replaced before each new request and dropped
 * in onDestroy. A reply code of 404 or -1 shows a not-found toast. Any other code shows a
 * confirmation dialog whose dismissal closes the screen, and a failed request shows a
 * connection-error dialog.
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
import android.widget.Toast;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;
import br.com.tellerel.jogajunto.util.AdjustedLinearLayout;
import br.com.tellerel.jogajunto.util.Validator;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontEditText;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class RetrievePasswordActivity extends BaseActivity {

    /**
     * ButterKnife.
     */
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.editEmail)
    FontEditText mEditEmail;
    @BindView(R.id.btnRetrievePassword)
    FontButton mBtnRetrievePassword;
    @BindView(R.id.ajustedLinearLayout)
    AdjustedLinearLayout ajustedLinearLayout;
    @BindView(R.id.textRetrievePasswordTitle)
    FontTextView textRetrievePasswordTitle;
    @BindView(R.id.textRetrievePasswordDesc)
    FontTextView textRetrievePasswordDesc;

    /**
     * Globals.
     */
    private RetrievePasswordActivity activity;
    /**
     * Created by the first showLoading call and reused by later calls, so at most one loading
     * dialog exists per activity.
     */
    private ProgressDialog mLoadingDialog;
    /**
     * Holds the subscription for the current request only; requestPasswordRetrieval replaces it
     * and onDestroy drops it.
     */
    private Subscription mSub;

    /**
     * Life cycle methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        ButterKnife.bind(this);
        activity = this;
        ajustedLinearLayout.setOnSoftKeyboardListener(new AdjustedLinearLayout.OnSoftKeyboardListener() {

            // Tracks whether the logo is currently shrunk, so the scale animation runs only when
            // the state flips rather than on every callback.
            private boolean softKeyBShowing = false;

            @Override
            public void onShown() {
                if (!softKeyBShowing) {
                    softKeyBShowing = true;
                    // Scales the logo from full size to 70% on both axes at once over 200 ms;
                    // onHidden plays the reverse from 0.7 back to 1.
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mImageView, "scaleX", 1f, 0.7f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mImageView, "scaleY", 1f, 0.7f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleDownX, scaleDownY);
                    animatorSet.setDuration(200);
                    animatorSet.start();
                }
                // Re-evaluates the button state each time keyboard visibility changes, whether or
                // not the animation ran.
                checkEditTexts();
            }

            @Override
            public void onHidden() {
                if (softKeyBShowing) {
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mImageView, "scaleX", 0.7f, 1f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mImageView, "scaleY", 0.7f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleDownX, scaleDownY);
                    animatorSet.setDuration(200);
                    animatorSet.start();
                    softKeyBShowing = false;

                }
                checkEditTexts();
            }

        });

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

        // Drops any pending request so its callbacks never run against a destroyed activity, and
        // closes the loading dialog that the request's callbacks would have closed.
        if (mSub != null) {
            mSub.unsubscribe();
        }
        hideLoading();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        overrideDefaultLaunchAnimation();
        super.onBackPressed();
    }

    /**
     * Functions.
     */
    private void checkEditTexts() {

        String email = mEditEmail.getText().toString();


        // The selected state only changes the button's look; retrievePassword validates again, so
        // an unselected button can still be clicked and will show the alert.
        if (Validator.validateEmail(email))
            mBtnRetrievePassword.setSelected(true);
        else mBtnRetrievePassword.setSelected(false);

    }

    @OnClick(R.id.btnRetrievePassword)
    protected void retrievePassword() {

        String email = mEditEmail.getText().toString();

        // An empty address and a malformed one show the same alert; only an address that passes
        // Validator.validateEmail reaches the network request.
        if (email.length() == 0) {
            activity.showBasicAlert(getString(R.string.attention), getString(R.string.signup_alert_email_error));

        } else if (!Validator.validateEmail(email)) {

            activity.showBasicAlert(getString(R.string.attention), getString(R.string.signup_alert_email_error));

        } else {
            requestPasswordRetrieval(email);
        }

    }

    @OnEditorAction(R.id.editEmail)
    protected boolean goLogin(int actionId) {
        boolean handled = false;
        // Only the Go action is handled; returning false for other actions leaves them to the
        // editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            checkEditTexts();
            retrievePassword();
            handled = true;
        }
        return handled;
    }

    private void requestPasswordRetrieval(String email) {

        // hideKeyboard takes its window token from the focused view, so it must run before
        // clearFocus removes the focus from the email field.
        hideKeyboard();
        showLoading();

        mEditEmail.clearFocus();

        // The app's auth_token string resource is sent together with the typed address.
        Observable<UserAuthModel> call = JogaJuntoApiService.INSTANCE
                .getAuthAPI().retrievePassword(getString(R.string.auth_token), email);

        // Unsubscribing the earlier request first means only the callbacks of the latest request
        // can run.
        if (mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }

        // observeOn moves the results to the main thread so the callbacks can touch dialogs and
        // views; the thread the request itself runs on is set by the Observable the API returns.
        mSub = call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::userLoaded, this::userError);

    }

    /**
     * RxJava Callbacks
     */
    protected void userLoaded(UserAuthModel user) {
        Timber.v("User loaded");
        hideLoading();

        // Codes 404 and -1 both count as an unknown address; any other code, such as 200, counts
        // as success and opens the confirmation dialog.
        if (user.getReturnCode() == 404 || user.getReturnCode() == -1) {
            String errorMessage = getString(R.string.signup_alert_email_user_not_found_error);
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            showEmailDialog();
        }

    }

    protected void userError(Throwable throwable) {

        // The loading dialog is closed before the error dialog opens, so the two never stack.
        hideLoading();
        Timber.e(throwable, "login error");
        if (this != null) {
            showConnectionErrorDialog();
        }
    }

    private void showEmailDialog() {

        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_email)
                .setTitle(R.string.retrieve_password_dialog_title)
                .setMessage(R.string.retrieve_password_dialog_desc)
                .onDismiss(dialog -> {
                    // Closing the confirmation dialog in any way ends this screen, returning to
                    // the previous one.
                    finish();
                })
                .build();

        builder.show();
    }

    private void showConnectionErrorDialog() {

        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.connection_error_title)
                .setMessage(R.string.connection_error_desc)
                .build();

        AlertDialog dialogBuilder = builder.createWithBus(this);
        // The builder's unregister is called when this dialog is dismissed, after createWithBus
        // made it.
        dialogBuilder.setOnDismissListener(dialog -> {
            builder.unregister();
        });

        dialogBuilder.show();
    }

    /**
     * Basic Dialog methods.
     */
    @Override
    public void showLoading() {
        // The final true makes the progress indeterminate, and setCancelable(false) blocks the
        // back key, so only hideLoading closes this dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(this, getString(R.string.loading_title),
                    getString(R.string.loading_message), true);
            mLoadingDialog.setCancelable(false);

        } else {
            mLoadingDialog.show();
        }

    }

    @Override
    public void hideLoading() {
        // The null check lets hideLoading be called before any request, as onDestroy does.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        if (this != null) {
            View view = this.getCurrentFocus();
            // getCurrentFocus returns null when no view has focus, and then there is no keyboard
            // to hide.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
