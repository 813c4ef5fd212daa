/*
 * Looks up each view field of a GalleryHolder by its id in the given source view and assigns it,
 * then clears all of them again on unbind. This is the binding class ButterKnife.bind creates for
 * GalleryHolder, and unbind is allowed once: a second call throws because the target reference has
 * already been dropped.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GalleryHolder_ViewBinding implements Unbinder {
  private GalleryHolder target;

  @UiThread
  public GalleryHolder_ViewBinding(GalleryHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at bind time, naming the field, when the id is absent from the
    // layout or the view has another class, instead of leaving the field null.
    target.imagePhoto = Utils.findRequiredViewAsType(source, R.id.imagePhoto, "field 'imagePhoto'", ImageView.class);
    target.textPlaceName = Utils.findRequiredViewAsType(source, R.id.textPlaceName, "field 'textPlaceName'", FontTextView.class);
    target.textCNPJ = Utils.findRequiredViewAsType(source, R.id.textCNPJ, "field 'textCNPJ'", FontTextView.class);
    target.textTopClub = Utils.findRequiredViewAsType(source, R.id.textTopClub, "field 'textTopClub'", FontTextView.class);
    target.textSegment = Utils.findRequiredViewAsType(source, R.id.textSegment, "field 'textSegment'", FontTextView.class);
    target.textCreatedAt = Utils.findRequiredViewAsType(source, R.id.textCreatedAt, "field 'textCreatedAt'", FontTextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", FontTextView.class);
    target.textReason = Utils.findRequiredViewAsType(source, R.id.textReason, "field 'textReason'", FontTextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
    target.holderLayout = Utils.findRequiredViewAsType(source, R.id.holderLayout, "field 'holderLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryHolder target = this.target;
    // Clearing target before nulling the fields is what makes any later unbind fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagePhoto = null;
    target.textPlaceName = null;
    target.textCNPJ = null;
    target.textTopClub = null;
    target.textSegment = null;
    target.textCreatedAt = null;
    target.textStatus = null;
    target.textReason = null;
    target.photoLayout = null;
    target.holderLayout = null;
  }
}
