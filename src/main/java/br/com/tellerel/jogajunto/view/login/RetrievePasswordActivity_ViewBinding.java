/*
 * Connects RetrievePasswordActivity's annotated fields and handlers to the views of its layout.
 * The constructor looks up each view by id under a source view, fails if any view is missing or of
 * the wrong type, and stores it in the activity's field. It also attaches listeners that forward
 * the email field's editor actions to goLogin and button clicks to retrievePassword. unbind undoes
 * all of this and may run only once.
 */
package br.com.tellerel.jogajunto.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.AdjustedLinearLayout;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontEditText;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RetrievePasswordActivity_ViewBinding implements Unbinder {
  private RetrievePasswordActivity target;

  private View editEmailView;
  private View retrievePasswordView;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePasswordActivity_ViewBinding(final RetrievePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.editEmail, "field 'mEditEmail' and method 'goLogin'");
    target.mEditEmail = Utils.castView(view, R.id.editEmail, "field 'mEditEmail'", FontEditText.class);
    // The raw view is kept so unbind can detach the editor listener after the activity's field has
    // been cleared.
    editEmailView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns goLogin's result, so only the Go action is reported as consumed.
        return target.goLogin(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRetrievePassword, "field 'mBtnRetrievePassword' and method 'retrievePassword'");
    target.mBtnRetrievePassword = Utils.castView(view, R.id.btnRetrievePassword, "field 'mBtnRetrievePassword'", FontButton.class);
    retrievePasswordView = view;
    // ButterKnife's debouncing listener drops further clicks until the next frame, so a quick
    // double tap starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retrievePassword();
      }
    });
    target.ajustedLinearLayout = Utils.findRequiredViewAsType(source, R.id.ajustedLinearLayout, "field 'ajustedLinearLayout'", AdjustedLinearLayout.class);
    target.textRetrievePasswordTitle = Utils.findRequiredViewAsType(source, R.id.textRetrievePasswordTitle, "field 'textRetrievePasswordTitle'", FontTextView.class);
    target.textRetrievePasswordDesc = Utils.findRequiredViewAsType(source, R.id.textRetrievePasswordDesc, "field 'textRetrievePasswordDesc'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mEditEmail = null;
    target.mBtnRetrievePassword = null;
    target.ajustedLinearLayout = null;
    target.textRetrievePasswordTitle = null;
    target.textRetrievePasswordDesc = null;

    ((TextView) editEmailView).setOnEditorActionListener(null);
    editEmailView = null;
    retrievePasswordView.setOnClickListener(null);
    retrievePasswordView = null;
  }
}
