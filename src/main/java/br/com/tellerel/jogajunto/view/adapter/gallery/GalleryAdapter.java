/*
 * Feeds a RecyclerView with gallery photo rows taken from one of two lists, chosen by the current
 * GalleryType. A Builder collects a context, a type and the photos of a response, splitting them
 * by each photo's type string into planogram and extra-point lists, and build() hands those lists
 * to the private constructor. Binding, counting and id lookup all read whichever list the type
 * selects, so setType switches the visible list and refreshes the rows without fetching anything.
 */
package br.com.tellerel.jogajunto.view.adapter.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryPhotoModel;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryResponseModel;
import br.com.tellerel.jogajunto.util.GalleryType;
import br.com.tellerel.jogajunto.view.adapter.BaseAdapter;
import br.com.tellerel.jogajunto.view.adapter.holder.GalleryHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class GalleryAdapter extends BaseAdapter {

    private static final String TAG = GalleryAdapter.class.getSimpleName();

    private Context context;
    private GalleryType type;

    /**
     * Both lists come from the Builder; with() creates them empty, so they are non-null whenever
     * with() ran before build().
     */
    private ArrayList<GalleryPhotoModel> mExtraPointPhotos;
    private ArrayList<GalleryPhotoModel> mPlanogramPhotos;

    private GalleryAdapter(Builder builder) {
        this.context = builder.context;
        this.mExtraPointPhotos = builder.mExtraPointPhotos;
        this.mPlanogramPhotos = builder.mPlanogramPhotos;
        this.type = builder.type;
    }

    /**
     * Changing the type swaps the list that getItemCount, getItemId and onBindViewHolder read;
     * notifyDataSetChanged makes the RecyclerView rebind its rows against the new list.
     */
    public void setType(GalleryType type){
        this.type = type;
        notifyDataSetChanged();
    }

    public GalleryType getGalleryType() {
        return type;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same holder layout, so a single view type covers all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_photo_gallery, parent, false);
        return new GalleryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GalleryHolder galleryHolder = (GalleryHolder) holder;
        GalleryPhotoModel model = null;

        // Any type other than PLANOGRAM reads the extra-point list here.
        if (type == GalleryType.PLANOGRAM) {
            model = mPlanogramPhotos.get(position);
        } else {
            model = mExtraPointPhotos.get(position);
        }

        galleryHolder.setup(context, model);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public int getItemCount() {
        // A null type or a null list yields zero rows; for example, with PLANOGRAM and three
        // planogram photos the count is 3, however many extra-point photos exist.
        int size = 0;
        if (type == GalleryType.PLANOGRAM) {
            if (this.mPlanogramPhotos != null) {
                size = this.mPlanogramPhotos.size();

            }

        } else if (type == GalleryType.EXTRA_POINTS) {
            if (this.mExtraPointPhotos != null) {
                size = this.mExtraPointPhotos.size();
            }
        }
        return size;
    }

    @Override
    public long getItemId(int position) {

        // The id is the photo's own id from the list the type selects, or 0 when the type is
        // neither value or that list is null.
        long id = 0;

        if (type == GalleryType.PLANOGRAM) {
            if (this.mPlanogramPhotos != null) {
                id = this.mPlanogramPhotos.get(position).getId();
            }
        } else if (type == GalleryType.EXTRA_POINTS) {
            if (this.mExtraPointPhotos != null) {
                id = this.mExtraPointPhotos.get(position).getId();
            }
        }

        return id;
    }

    /**
     * with() must be called first, because it creates the two lists that setSource appends to.
     */
    public static class Builder {
        private Context context;
        private ArrayList<GalleryPhotoModel> mExtraPointPhotos;
        private ArrayList<GalleryPhotoModel> mPlanogramPhotos;

        private GalleryType type;

        public Builder with(Context context) {
            this.context = context;
            this.mPlanogramPhotos = new ArrayList<>();
            this.mExtraPointPhotos = new ArrayList<>();

            return this;
        }

        public Builder setType(GalleryType type) {

            this.type = type;
            return this;
        }


        /**
         * Only args[0] is read, and only a GalleryResponseModel supplies photos; anything else
         * adds none. Repeated calls append to the same lists.
         */
        public Builder setSource(Object... args) {
            // Starts empty so that a non-response argument or a null photo array adds nothing.
            ArrayList<GalleryPhotoModel> photos = new ArrayList<>();

            if (args[0] instanceof GalleryResponseModel) {
                GalleryResponseModel galleryResponseModel = (GalleryResponseModel) args[0];
                if (galleryResponseModel.getPhotos() != null) {
                    photos = new ArrayList<>(Arrays.asList(galleryResponseModel.getPhotos()));
                }


            }

            // Split the photos into planogram and extra point lists by their type
            for (GalleryPhotoModel photo : photos) {
                // Matching is exact and case-sensitive, and photos with any other type string are
                // dropped; for example types Planograma, PontoExtra and Planograma put two photos
                // in the planogram list and one in the extra-point list.
                if (photo.getType().contentEquals("Planograma")) {
                    this.mPlanogramPhotos.add(photo);
                } else if (photo.getType().contentEquals("PontoExtra")) {
                    this.mExtraPointPhotos.add(photo);
                }
            }

            return this;
        }

        public GalleryAdapter build() {
            // The adapter keeps the builder's list references, so the adapter and the builder
            // share the same two lists.
            return new GalleryAdapter(this);
        }
    }

}
