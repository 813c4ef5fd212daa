/*
 * Connects LoginActivity to its layout. The constructor finds each required view in source, casts
 * it to the field's type and stores it on the target, then wires listeners that forward to the
 * activity's handlers. Both text fields send editor actions to goLogin; the forgot-password text
 * calls retrievePassword and the login button calls loginUser, each through
 * DebouncingOnClickListener. The four views with listeners are kept in fields so unbind can detach
 * them, and unbind then nulls the target's fields and works only once.
 */
package br.com.tellerel.jogajunto.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.AdjustedLinearLayout;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontEditText;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove the listeners set on these views.
   */
  private View emailEditView;
  private View passwordEditView;
  private View forgotPasswordView;
  private View loginButtonView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so any id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws instead of leaving the field null; the
    // quoted text names the field in that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.editEmail, "field 'mEditEmail' and method 'goLogin'");
    target.mEditEmail = Utils.castView(view, R.id.editEmail, "field 'mEditEmail'", FontEditText.class);
    emailEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns goLogin's result, so only the GO action is consumed.
        return target.goLogin(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.editPassword, "field 'mEditPassword' and method 'goLogin'");
    target.mEditPassword = Utils.castView(view, R.id.editPassword, "field 'mEditPassword'", FontEditText.class);
    passwordEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.goLogin(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.textForgotPassword, "field 'mTextForgotPassword' and method 'retrievePassword'");
    target.mTextForgotPassword = Utils.castView(view, R.id.textForgotPassword, "field 'mTextForgotPassword'", FontTextView.class);
    forgotPasswordView = view;
    // The debouncing listener ignores repeat clicks that arrive before the first one has been
    // handled, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retrievePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'loginUser'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", FontButton.class);
    loginButtonView = view;
    // The same debouncing keeps a double tap from starting two login attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginUser();
      }
    });
    target.ajustedLinearLayout = Utils.findRequiredViewAsType(source, R.id.ajustedLinearLayout, "field 'ajustedLinearLayout'", AdjustedLinearLayout.class);
    target.mLogolayout = Utils.findRequiredViewAsType(source, R.id.logo_layout, "field 'mLogolayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mEditEmail = null;
    target.mEditPassword = null;
    target.mTextForgotPassword = null;
    target.mBtnLogin = null;
    target.ajustedLinearLayout = null;
    // The listeners are detached through the stored view references rather than the target's
    // now-null fields, so views that outlive the activity no longer call into it.
    target.mLogolayout = null;

    ((TextView) emailEditView).setOnEditorActionListener(null);
    emailEditView = null;
    ((TextView) passwordEditView).setOnEditorActionListener(null);
    passwordEditView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
