/*
 * Binds one gallery photo row: setup builds labelled lines from string resource headers and the
 * model's fields, shows the reason line only when the model has a reason, styles the photo frame
 * by matching the status text against status resources, and loads the image with Universal Image
 * Loader over a logo placeholder. ButterKnife fills the view fields in the constructor, so setup
 * can only use them after that bind.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryPhotoModel;
import br.com.tellerel.jogajunto.util.AndroidVersionHelper;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GalleryHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.holderLayout) RelativeLayout holderLayout;

    @BindView(R.id.photoLayout) LinearLayout photoLayout;

    @BindView(R.id.imagePhoto) ImageView imagePhoto;

    @BindView(R.id.textPlaceName) FontTextView textPlaceName;
    @BindView(R.id.textCNPJ) FontTextView textCNPJ;
    @BindView(R.id.textTopClub) FontTextView textTopClub;
    @BindView(R.id.textSegment) FontTextView textSegment;
    @BindView(R.id.textCreatedAt) FontTextView textCreatedAt;
    @BindView(R.id.textStatus) FontTextView textStatus;
    @BindView(R.id.textReason) FontTextView textReason;


    public GalleryHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView; setup relies on all of them being set.
        ButterKnife.bind(this, itemView);
    }


    public void setup(Context context, GalleryPhotoModel photoModel){

        Resources resources = context.getResources();

        // Each label is a header, a space and the value; by string concatenation a null value
        // shows as the word null after the header.
        String cnpj = resources.getString(R.string.gallery_cnpj_header) + " " + photoModel.getUserFormatedCNPJ();
        // The top club flag is shown as a fixed Portuguese yes or no word rather than a resource
        // string.
        String topClub = resources.getString(R.string.gallery_top_club_header) + " " + ((photoModel.isTopClub()) ? "Sim" : "Não" );
        String segment = resources.getString(R.string.gallery_segmento_header) + " " + photoModel.getSegment();
        String createdAt = resources.getString(R.string.gallery_created_at_header) + " " + photoModel.getFormatedCreatedAt();
        String status = resources.getString(R.string.gallery_status_header) + " " + photoModel.getStatus();
        String reason = resources.getString(R.string.gallery_reason_header) + " " + photoModel.getReason();

        textPlaceName.setText(photoModel.getName());
        textCNPJ.setText(cnpj);
        textTopClub.setText(topClub);
        textSegment.setText(segment);
        textCreatedAt.setText(createdAt);
        textStatus.setText(status);

        // The reason view is hidden with GONE so rows without a reason take no space for it, and
        // since holders are reused its visibility is set on both branches.
        if (photoModel.getReason() != null) {
            textReason.setVisibility(View.VISIBLE);
            textReason.setText(reason);
        } else {
            textReason.setVisibility(View.GONE);
        }

        String statusValue = photoModel.getStatus();

        // The status is matched exactly against string resources. Pending selects photoLayout and
        // approved deselects it, each restoring the state background that a not-approved bind
        // replaces with a plain colour.
        // Any other value leaves the layout as the previous bind left it.
        if (statusValue.contentEquals(resources.getString(R.string.gallery_pending))) {
            photoLayout.setBackgroundResource(R.drawable.photo_state_selector);
            photoLayout.setSelected(true);
        } else if (statusValue.contentEquals(resources.getString(R.string.gallery_approved))) {
            photoLayout.setBackgroundResource(R.drawable.photo_state_selector);
            photoLayout.setSelected(false);

        } else if (statusValue.contentEquals(resources.getString(R.string.gallery_not_approved))) {

            // A not-approved row gets a flat colour in place of the selector; every version branch
            // applies the same colour, by value on Lollipop and above and by resource id below.
            if (AndroidVersionHelper.isLollipopOrHigher()) {
                photoLayout.setBackgroundColor(context.getResources().getColor(R.color.gallery_not_approved));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                photoLayout.setBackgroundResource(R.color.gallery_not_approved);
            } else {
                photoLayout.setBackgroundResource(R.color.gallery_not_approved);
            }



        }

        // The placeholder is set before each load so a recycled row does not keep showing the
        // previous photo while the new one arrives.
        imagePhoto.setImageResource(R.drawable.logo_jogajunto);

        // With a null URL only the placeholder is shown.
        if (photoModel.getImageUrl() != null) {


            ImageLoader.getInstance().displayImage(photoModel.getImageUrl(), imagePhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    // A failed load falls back to the logo placeholder.
                    imagePhoto.setImageResource(R.drawable.logo_jogajunto);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }
}
