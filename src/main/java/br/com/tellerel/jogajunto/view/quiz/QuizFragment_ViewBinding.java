/*
 * Binds QuizFragment's view fields to views in its layout, and wires clicks on the start button
 * and the error panel to startQuiz and reload; unbind reverses all of it. The constructor looks up
 * each id in the given root view and fails if a view is missing or has the wrong type. It keeps
 * the two clickable views so their listeners can be removed later. unbind may run only once,
 * because target is cleared on the first call.
 */
package br.com.tellerel.jogajunto.view.quiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuizFragment_ViewBinding implements Unbinder {
  private QuizFragment target;

  /**
   * Kept only so that unbind can detach their click listeners.
   */
  private View startQuizView;
  private View reloadView;

  /**
   * Both click handlers use DebouncingOnClickListener, which ignores a click that follows another
   * too quickly, so a double tap does not fire startQuiz or reload twice.
   */
  @UiThread
  public QuizFragment_ViewBinding(final QuizFragment target, View source) {
    this.target = target;

    target.textAnswerOption = Utils.findRequiredViewAsType(source, R.id.textAnswerOption, "field 'textAnswerOption'", FontTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.imageLogo = Utils.findRequiredViewAsType(source, R.id.imageLogo, "field 'imageLogo'", ImageView.class);
    target.textStartQuiz = Utils.findRequiredViewAsType(source, R.id.textStartQuiz, "field 'textStartQuiz'", FontTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnStartQuiz, "field 'mBtnStartQuiz' and method 'startQuiz'");
    target.mBtnStartQuiz = Utils.castView(view, R.id.btnStartQuiz, "field 'mBtnStartQuiz'", FontButton.class);
    startQuizView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startQuiz();
      }
    });
    target.quizFragmentLayout = Utils.findRequiredViewAsType(source, R.id.quiz_fragment_layout, "field 'quizFragmentLayout'", RelativeLayout.class);
    target.mQuizDescLayout = Utils.findRequiredViewAsType(source, R.id.quizDescLayout, "field 'mQuizDescLayout'", LinearLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.errorLayout, "field 'mErrorLayout' and method 'reload'");
    target.mErrorLayout = Utils.castView(view, R.id.errorLayout, "field 'mErrorLayout'", LinearLayout.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTextQuizDescription = Utils.findRequiredViewAsType(source, R.id.textQuizDescription, "field 'mTextQuizDescription'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizFragment target = this.target;
    // A second unbind finds target already null and throws, because the fields were cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAnswerOption = null;
    target.mRecyclerView = null;
    target.imageLogo = null;
    target.textStartQuiz = null;
    target.mBtnStartQuiz = null;
    target.quizFragmentLayout = null;
    target.mQuizDescLayout = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mProgressBar = null;
    target.mTextQuizDescription = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment through these
    // views.
    startQuizView.setOnClickListener(null);
    startQuizView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
