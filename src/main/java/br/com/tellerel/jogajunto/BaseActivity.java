/*
 * Base for the app's activities: one progress dialog that closes through the default event bus, a
 * one-button alert, and screen changes that play a slide-in transition. showLoading stores the
 * open dialog in mLoadingDialog. hideLoading clears that field and posts DismissDialogEvent. The
 * dialog's dismiss listener then unregisters its builder from the bus.
 */
package br.com.tellerel.jogajunto;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import br.com.tellerel.jogajunto.api.events.DismissDialogEvent;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    /**
     * Non-null only between showLoading and hideLoading, so repeated showLoading calls never stack
     * a second progress dialog.
     */
    private AlertDialog mLoadingDialog;

    /**
     * Shows the "Por favor aguarde..." progress dialog; it closes on a DismissDialogEvent.
     */
    public void showLoading() {
        if (mLoadingDialog != null) return;
        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(this)
                .setDialogCustomView(R.layout.dialog_custom)
                .progressDialog(true)
                .build();
        mLoadingDialog = builder.createWithBus(this);
        // Unregistering on dismiss stops a closed dialog's builder from staying subscribed to the
        // default bus.
        mLoadingDialog.setOnDismissListener(dialog -> builder.unregister());
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            // The field is cleared before posting, so a showLoading right after builds a fresh
            // dialog. The event reaches every subscriber on the default bus, not only this dialog.
            mLoadingDialog = null;
            EventBus.getDefault().post(new DismissDialogEvent());
        }
    }

    public void showBasicAlert(String title, String message) {
        // A null button listener still dismisses the alert when OK is tapped.
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok_button_dialog, null)
                .show();
    }

    public void changeActivity(Activity activity, Class<? extends Activity> destination) {
        activity.startActivity(new Intent(activity, destination));
        overrideDefaultLaunchAnimation();
    }

    public void changeActivityWithFinish(Activity activity, Class<? extends Activity> destination) {
        changeActivity(activity, destination);
        activity.finish();
    }

    public void overrideDefaultLaunchAnimation() {
        // The new screen slides in while the old one stays still. This must run right after
        // startActivity to replace that launch's default animation.
        overridePendingTransition(R.anim.slide_in_left_to_right, R.anim.do_nothing);
    }
}
