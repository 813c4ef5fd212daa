/*
 * Connects ChatFragment to its inflated layout. The constructor finds each required view by id,
 * casts it and stores it in the fragment's fields, then wires click listeners on the error layout
 * and the send button to reload() and sendChatMessage(). unbind() reverses this, clearing every
 * field and listener so the fragment holds no views after its view is destroyed.
 */
package br.com.tellerel.jogajunto.view.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.typeface.FontEditText;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private ChatFragment target;

  /**
   * This and sendMessageView are kept only so that unbind() can remove the click listeners
   * attached to them.
   */
  private View errorLayoutView;

  private View sendMessageView;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // The description string names the field, and the method where there is one, in the exception
    // raised when the id is missing or has the wrong type.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.errorLayout, "field 'mErrorLayout' and method 'reload'");
    target.mErrorLayout = Utils.castView(view, R.id.errorLayout, "field 'mErrorLayout'", LinearLayout.class);
    errorLayoutView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap does not call reload() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.textAreaUnavaiable = Utils.findRequiredViewAsType(source, R.id.textAreaUnavaiable, "field 'textAreaUnavaiable'", FontTextView.class);
    target.textAnswerOption = Utils.findRequiredViewAsType(source, R.id.textAnswerOption, "field 'textAnswerOption'", FontTextView.class);
    target.editTextMessage = Utils.findRequiredViewAsType(source, R.id.editTextMessage, "field 'editTextMessage'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.textSendMessage, "field 'textSendMessage' and method 'sendChatMessage'");
    target.textSendMessage = Utils.castView(view, R.id.textSendMessage, "field 'textSendMessage'", FontTextView.class);
    sendMessageView = view;
    // The same debouncing keeps a double tap from posting the message twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendChatMessage();
      }
    });
    target.mProgressBarMessage = Utils.findRequiredViewAsType(source, R.id.progressBarMessage, "field 'mProgressBarMessage'", ProgressBar.class);
    target.mSendLayout = Utils.findRequiredViewAsType(source, R.id.sendLayout, "field 'mSendLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.textAreaUnavaiable = null;
    target.textAnswerOption = null;
    target.editTextMessage = null;
    target.textSendMessage = null;
    target.mProgressBarMessage = null;
    target.mSendLayout = null;

    // The listeners are removed because they still hold the fragment through the captured target.
    errorLayoutView.setOnClickListener(null);
    errorLayoutView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
