/*
 * Connects PhotoGalleryFragment's annotated fields to the views in its inflated layout and
 * attaches the three click handlers, then undoes all of it in unbind. The constructor looks up
 * each id in source through Utils, which fails when a view is missing or has the wrong type. The
 * three clickable views are also kept in fields of this object, so unbind can remove their
 * listeners after the fragment's own fields are cleared. unbind works once; a second call throws.
 */
package br.com.tellerel.jogajunto.view.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoGalleryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PhotoGalleryFragment target;

  /**
   * Holds the error layout, the view given the reload listener.
   */
  private View view2131755204;

  /**
   * Holds the extra-points tab layout, the view given the showExtraPointGallery listener.
   */
  private View view2131755257;

  /**
   * Holds the planogram tab layout, the view given the showPlanogramGallery listener.
   */
  private View view2131755259;

  @UiThread
  public PhotoGalleryFragment_ViewBinding(final PhotoGalleryFragment target, View source) {
    this.target = target;

    View view;
    target.galleryTabLayout = Utils.findRequiredViewAsType(source, R.id.galleryTabLayout, "field 'galleryTabLayout'", LinearLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycler'", RecyclerView.class);
    target.tabExtraPoint = Utils.findRequiredViewAsType(source, R.id.tabExtraPoint, "field 'tabExtraPoint'", FontTextView.class);
    // The lookup and the cast are separate steps because the same view also receives a listener.
    // The description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.tabExtraPointLayout, "field 'tabExtraPointLayout' and method 'showExtraPointGallery'");
    target.tabExtraPointLayout = Utils.castView(view, R.id.tabExtraPointLayout, "field 'tabExtraPointLayout'", RelativeLayout.class);
    view2131755257 = view;
    // A debouncing listener drops rapid repeated clicks, so a double tap runs the handler once.
    // The anonymous class refers to the fragment through target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showExtraPointGallery();
      }
    });
    target.tabPlanogram = Utils.findRequiredViewAsType(source, R.id.tabPlanogram, "field 'tabPlanogram'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.tabPlanogramLayout, "field 'tabPlanogramLayout' and method 'showPlanogramGallery'");
    target.tabPlanogramLayout = Utils.castView(view, R.id.tabPlanogramLayout, "field 'tabPlanogramLayout'", RelativeLayout.class);
    view2131755259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPlanogramGallery();
      }
    });
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.errorLayout, "field 'mErrorLayout' and method 'reload'");
    target.mErrorLayout = Utils.castView(view, R.id.errorLayout, "field 'mErrorLayout'", LinearLayout.class);
    view2131755204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
    target.mGalleryEmptyLayout = Utils.findRequiredViewAsType(source, R.id.galleryEmptyLayout, "field 'mGalleryEmptyLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.textGalleryEmpty = Utils.findRequiredViewAsType(source, R.id.textGalleryEmpty, "field 'textGalleryEmpty'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoGalleryFragment target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, any fragment code that touches a bound view after onDestroyView would
    // fail on a null reference.
    target.galleryTabLayout = null;
    target.mRecycler = null;
    target.tabExtraPoint = null;
    target.tabExtraPointLayout = null;
    target.tabPlanogram = null;
    target.tabPlanogramLayout = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;
    target.mGalleryEmptyLayout = null;
    target.mProgressBar = null;
    target.textGalleryEmpty = null;

    // Removing the listeners breaks the link from each view to the fragment that the anonymous
    // listeners hold through target.
    view2131755257.setOnClickListener(null);
    view2131755257 = null;
    view2131755259.setOnClickListener(null);
    view2131755259 = null;
    view2131755204.setOnClickListener(null);
    view2131755204 = null;
  }
}
