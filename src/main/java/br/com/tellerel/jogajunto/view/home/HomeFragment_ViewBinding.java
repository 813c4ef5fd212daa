/*
 * Connects a HomeFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each required view under source by id, casts it to the field's declared
 * type and stores it in the fragment. It also attaches one click listener, which sends taps on the
 * image button to openCloseProfile. unbind reverses this by nulling every field it filled and
 * removing that listener, so the fragment and the layout stop referring to each other. The
 * constructor must run before the fragment reads those fields, and unbind may run only once per
 * binding.
 */
package br.com.tellerel.jogajunto.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment. It is null once unbind has run, and the guard in unbind checks
   * exactly that.
   */
  private HomeFragment target;

  /**
   * Keeps the clickable view apart from the fragment field, so unbind can still remove its
   * listener after it has nulled mImageButton.
   */
  private View view2131755235;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mImageProfilePicture = Utils.findRequiredViewAsType(source, R.id.imageProfilePicture, "field 'mImageProfilePicture'", RoundedImageView.class);
    target.mTextUserName = Utils.findRequiredViewAsType(source, R.id.textUserName, "field 'mTextUserName'", FontTextView.class);
    target.mTextUserCPF = Utils.findRequiredViewAsType(source, R.id.textUserCPF, "field 'mTextUserCPF'", FontTextView.class);
    target.mTextUserType = Utils.findRequiredViewAsType(source, R.id.textUserType, "field 'mTextUserType'", FontTextView.class);
    target.mTextUser = Utils.findRequiredViewAsType(source, R.id.textUser, "field 'mTextUser'", FontTextView.class);
    target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.userInfoLayout, "field 'mUserInfoLayout'", LinearLayout.class);
    target.mAmountTextLayout = Utils.findRequiredViewAsType(source, R.id.amountTextLayout, "field 'mAmountTextLayout'", LinearLayout.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'mStatusLayout'", RelativeLayout.class);
    target.mProfileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'mProfileLayout'", RelativeLayout.class);
    // The view is fetched untyped first because it serves two uses: it is cast for the field, and
    // it is also kept as a plain View for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.imageButton, "field 'mImageButton' and method 'openCloseProfile'");
    target.mImageButton = Utils.castView(view, R.id.imageButton, "field 'mImageButton'", ImageButton.class);
    view2131755235 = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap does not
    // call openCloseProfile twice. The anonymous class captures target, which is why unbind has to
    // detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCloseProfile();
      }
    });
    target.mPermissionLayout = Utils.findRequiredViewAsType(source, R.id.permissionLayout, "field 'mPermissionLayout'", LinearLayout.class);
    target.mTextPercentageLayoutI = Utils.findRequiredViewAsType(source, R.id.textPercentageLayoutI, "field 'mTextPercentageLayoutI'", FontTextView.class);
    target.mEmptyPercentageLayoutI = Utils.findRequiredViewAsType(source, R.id.emptyPercentageLayoutI, "field 'mEmptyPercentageLayoutI'", RelativeLayout.class);
    target.mFilledPercentageLayoutI = Utils.findRequiredViewAsType(source, R.id.filledPercentageLayoutI, "field 'mFilledPercentageLayoutI'", RelativeLayout.class);
    target.mTextPercentageLayoutII = Utils.findRequiredViewAsType(source, R.id.textPercentageLayoutII, "field 'mTextPercentageLayoutII'", FontTextView.class);
    target.mEmptyPercentageLayoutII = Utils.findRequiredViewAsType(source, R.id.emptyPercentageLayoutII, "field 'mEmptyPercentageLayoutII'", RelativeLayout.class);
    target.mFilledPercentageLayoutII = Utils.findRequiredViewAsType(source, R.id.filledPercentageLayoutII, "field 'mFilledPercentageLayoutII'", RelativeLayout.class);
    target.mTextPercentageLayoutIII = Utils.findRequiredViewAsType(source, R.id.textPercentageLayoutIII, "field 'mTextPercentageLayoutIII'", FontTextView.class);
    target.mEmptyPercentageLayoutIII = Utils.findRequiredViewAsType(source, R.id.emptyPercentageLayoutIII, "field 'mEmptyPercentageLayoutIII'", RelativeLayout.class);
    target.mFilledPercentageLayoutIII = Utils.findRequiredViewAsType(source, R.id.filledPercentageLayoutIII, "field 'mFilledPercentageLayoutIII'", RelativeLayout.class);
    target.mProgressBarStatus = Utils.findRequiredViewAsType(source, R.id.progressBarStatus, "field 'mProgressBarStatus'", ProgressBar.class);
    target.mPercentageLayoutI = Utils.findRequiredViewAsType(source, R.id.percentageLayoutI, "field 'mPercentageLayoutI'", LinearLayout.class);
    target.mPercentageLayoutII = Utils.findRequiredViewAsType(source, R.id.percentageLayoutII, "field 'mPercentageLayoutII'", LinearLayout.class);
    target.mPercentageLayoutIII = Utils.findRequiredViewAsType(source, R.id.percentageLayoutIII, "field 'mPercentageLayoutIII'", LinearLayout.class);
    target.mEmptyTextLayoutI = Utils.findRequiredViewAsType(source, R.id.emptyTextLayoutI, "field 'mEmptyTextLayoutI'", RelativeLayout.class);
    target.mTextTotalAmount = Utils.findRequiredViewAsType(source, R.id.textTotalAmount, "field 'mTextTotalAmount'", FontTextView.class);
    target.mFilledTextLayoutI = Utils.findRequiredViewAsType(source, R.id.filledTextLayoutI, "field 'mFilledTextLayoutI'", RelativeLayout.class);
    target.mTransitionLayout = Utils.findRequiredViewAsType(source, R.id.transitionLayout, "field 'mTransitionLayout'", RelativeLayout.class);
    // The layout id is spelled totalAmountLayouut while the field is mTotalAmountLayout. Renaming
    // either one means updating this reference too, or the required lookup fails at runtime.
    target.mTotalAmountLayout = Utils.findRequiredViewAsType(source, R.id.totalAmountLayouut, "field 'mTotalAmountLayout'", LinearLayout.class);
    target.mTextAnswerOption = Utils.findRequiredViewAsType(source, R.id.textAnswerOption, "field 'mTextAnswerOption'", FontTextView.class);
    target.mTotalAmountArrow = Utils.findRequiredViewAsType(source, R.id.totalAmountArrow, "field 'mTotalAmountArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old views be collected while the fragment lives on. After this
    // the fragment must not touch them until a new binding fills them again.
    target.mImageProfilePicture = null;
    target.mTextUserName = null;
    target.mTextUserCPF = null;
    target.mTextUserType = null;
    target.mTextUser = null;
    target.mUserInfoLayout = null;
    target.mAmountTextLayout = null;
    target.mStatusLayout = null;
    target.mProfileLayout = null;
    target.mImageButton = null;
    target.mPermissionLayout = null;
    target.mTextPercentageLayoutI = null;
    target.mEmptyPercentageLayoutI = null;
    target.mFilledPercentageLayoutI = null;
    target.mTextPercentageLayoutII = null;
    target.mEmptyPercentageLayoutII = null;
    target.mFilledPercentageLayoutII = null;
    target.mTextPercentageLayoutIII = null;
    target.mEmptyPercentageLayoutIII = null;
    target.mFilledPercentageLayoutIII = null;
    target.mProgressBarStatus = null;
    target.mPercentageLayoutI = null;
    target.mPercentageLayoutII = null;
    target.mPercentageLayoutIII = null;
    target.mEmptyTextLayoutI = null;
    target.mTextTotalAmount = null;
    target.mFilledTextLayoutI = null;
    target.mTransitionLayout = null;
    target.mTotalAmountLayout = null;
    target.mTextAnswerOption = null;
    target.mTotalAmountArrow = null;

    // The stored view is used because mImageButton was just nulled. Clearing the listener removes
    // the view's path back to the fragment through the captured target.
    view2131755235.setOnClickListener(null);
    view2131755235 = null;
  }
}
