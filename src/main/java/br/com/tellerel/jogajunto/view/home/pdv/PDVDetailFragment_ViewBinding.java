/*
 * Connects a PDVDetailFragment to the views in its layout and releases them again. The constructor
 * finds each required view under source by id, casts it into the matching fragment field, and
 * attaches debounced click listeners to six of them. textBack and imageBack both call
 * closeFragment, btnTakePlanogramPicture calls initPicturePlanogramUpload, and btnTakeEPPicture
 * and mBtnTakeEPPic2Picture both call initPictureEPUpload. errorLayout calls reload. unbind nulls
 * every field the constructor set and removes those six listeners through the view references kept
 * for that purpose.
 */
package br.com.tellerel.jogajunto.view.home.pdv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class PDVDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment. It is null after unbind, which makes a repeated unbind throw.
   */
  private PDVDetailFragment target;

  /**
   * Each of the six view fields keeps one clickable view, so unbind can remove its listener after
   * the fragment's own field for that view is gone. Their declaration order differs from the order
   * the constructor fills them, which has no effect because each is set on its own.
   */
  private View view2131755241;

  private View view2131755244;

  private View view2131755249;

  private View view2131755240;

  private View view2131755204;

  private View view2131755253;

  @UiThread
  public PDVDetailFragment_ViewBinding(final PDVDetailFragment target, View source) {
    this.target = target;

    View view;
    // The back text and the back image, bound further down, both call closeFragment, each through
    // its own listener instance. Either view closes the fragment, and a quick repeat tap is
    // filtered out.
    view = Utils.findRequiredView(source, R.id.textBack, "field 'textBack' and method 'closeFragment'");
    target.textBack = Utils.castView(view, R.id.textBack, "field 'textBack'", FontTextView.class);
    view2131755241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeFragment();
      }
    });
    target.textUserName = Utils.findRequiredViewAsType(source, R.id.textUserName, "field 'textUserName'", FontTextView.class);
    target.textUserCPF = Utils.findRequiredViewAsType(source, R.id.textUserCPF, "field 'textUserCPF'", FontTextView.class);
    target.textUserType = Utils.findRequiredViewAsType(source, R.id.textUserType, "field 'textUserType'", FontTextView.class);
    target.textUser = Utils.findRequiredViewAsType(source, R.id.textUser, "field 'textUser'", FontTextView.class);
    target.textPlanogramPicture = Utils.findRequiredViewAsType(source, R.id.textPlanogramPicture, "field 'textPlanogramPicture'", FontTextView.class);
    // Clickable views are fetched untyped so that the same View can be cast into the field, kept
    // for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.btnTakePlanogramPicture, "field 'btnTakePlanogramPicture' and method 'initPicturePlanogramUpload'");
    target.btnTakePlanogramPicture = Utils.castView(view, R.id.btnTakePlanogramPicture, "field 'btnTakePlanogramPicture'", FontButton.class);
    view2131755244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initPicturePlanogramUpload();
      }
    });
    target.icCameraPlanogram = Utils.findRequiredViewAsType(source, R.id.ic_camera_planogram, "field 'icCameraPlanogram'", ImageView.class);
    target.textExtraPointsPicture = Utils.findRequiredViewAsType(source, R.id.textExtraPointsPicture, "field 'textExtraPointsPicture'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.btnTakeEPPicture, "field 'btnTakeEPPicture' and method 'initPictureEPUpload'");
    target.btnTakeEPPicture = Utils.castView(view, R.id.btnTakeEPPicture, "field 'btnTakeEPPicture'", FontButton.class);
    view2131755249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initPictureEPUpload();
      }
    });
    target.icCameraExtraPoints = Utils.findRequiredViewAsType(source, R.id.ic_camera_extra_points, "field 'icCameraExtraPoints'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageBack, "field 'imageBack' and method 'closeFragment'");
    target.imageBack = Utils.castView(view, R.id.imageBack, "field 'imageBack'", ImageView.class);
    view2131755240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeFragment();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
    // The whole error layout is the click target, so a tap anywhere on it calls reload. It is also
    // stored as mErrorLayout so the fragment can show or hide it.
    view = Utils.findRequiredView(source, R.id.errorLayout, "field 'mErrorLayout' and method 'reload'");
    target.mErrorLayout = Utils.castView(view, R.id.errorLayout, "field 'mErrorLayout'", LinearLayout.class);
    view2131755204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
    target.mPlanogramBtnLayout = Utils.findRequiredViewAsType(source, R.id.planogramBtnLayout, "field 'mPlanogramBtnLayout'", RelativeLayout.class);
    target.mExtraPointsBtnLayout = Utils.findRequiredViewAsType(source, R.id.extraPointsBtnLayout, "field 'mExtraPointsBtnLayout'", RelativeLayout.class);
    target.mPlanogramSentBtnLayout = Utils.findRequiredViewAsType(source, R.id.planogramSentBtnLayout, "field 'mPlanogramSentBtnLayout'", RelativeLayout.class);
    target.mExtraPointsSentBtnLayout = Utils.findRequiredViewAsType(source, R.id.extraPointsSentBtnLayout, "field 'mExtraPointsSentBtnLayout'", RelativeLayout.class);
    // This second extra-points button calls the same initPictureEPUpload as btnTakeEPPicture. With
    // no argument passed, that method cannot tell from the call which of the two buttons was
    // tapped.
    view = Utils.findRequiredView(source, R.id.btnTakeEPPic2Picture, "field 'mBtnTakeEPPic2Picture' and method 'initPictureEPUpload'");
    target.mBtnTakeEPPic2Picture = Utils.castView(view, R.id.btnTakeEPPic2Picture, "field 'mBtnTakeEPPic2Picture'", FontButton.class);
    view2131755253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initPictureEPUpload();
      }
    });
    target.mIcCameraExtraPic2Points = Utils.findRequiredViewAsType(source, R.id.ic_camera_extra_pic2_points, "field 'mIcCameraExtraPic2Points'", ImageView.class);
    target.mExtraPointsPic2BtnLayout = Utils.findRequiredViewAsType(source, R.id.extraPointsPic2BtnLayout, "field 'mExtraPointsPic2BtnLayout'", RelativeLayout.class);
    target.mExtraPointsSentPic2BtnLayout = Utils.findRequiredViewAsType(source, R.id.extraPointsSentPic2BtnLayout, "field 'mExtraPointsSentPic2BtnLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PDVDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view field lets the destroyed layout be collected. The fragment must not
    // read these fields again until it is bound anew.
    target.textBack = null;
    target.textUserName = null;
    target.textUserCPF = null;
    target.textUserType = null;
    target.textUser = null;
    target.textPlanogramPicture = null;
    target.btnTakePlanogramPicture = null;
    target.icCameraPlanogram = null;
    target.textExtraPointsPicture = null;
    target.btnTakeEPPicture = null;
    target.icCameraExtraPoints = null;
    target.imageBack = null;
    target.mProgressBar = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mPlanogramBtnLayout = null;
    target.mExtraPointsBtnLayout = null;
    target.mPlanogramSentBtnLayout = null;
    target.mExtraPointsSentBtnLayout = null;
    target.mBtnTakeEPPic2Picture = null;
    target.mIcCameraExtraPic2Points = null;
    target.mExtraPointsPic2BtnLayout = null;
    target.mExtraPointsSentPic2BtnLayout = null;

    // The constructor set all six stored views, so none is null here on the first unbind. Removing
    // each listener drops the anonymous classes that captured the fragment.
    view2131755241.setOnClickListener(null);
    view2131755241 = null;
    view2131755244.setOnClickListener(null);
    view2131755244 = null;
    view2131755249.setOnClickListener(null);
    view2131755249 = null;
    view2131755240.setOnClickListener(null);
    view2131755240 = null;
    view2131755204.setOnClickListener(null);
    view2131755204 = null;
    view2131755253.setOnClickListener(null);
    view2131755253 = null;
  }
}
