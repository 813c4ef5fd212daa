/*
 * Fetches the user's photo gallery from the API with the stored email, password and an auth token
 * string, and shows it in a RecyclerView with two tabs that switch the adapter between
 * extra-points and planogram photos. onCreateView binds the views and starts the request. The
 * response arrives on the main thread in galleryLoaded, which either builds the adapter through
 * setupUI or shows the error layout, and tapping that layout retries. mAdapter stays null until
 * the first accepted response, so taps on either tab before then do nothing. The single
 * Subscription mSub is replaced on each request and released when the view or fragment is
 * destroyed.
 */
package br.com.tellerel.jogajunto.view.gallery;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryResponseModel;
import br.com.tellerel.jogajunto.util.GalleryType;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.view.adapter.gallery.GalleryAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PhotoGalleryFragment extends Fragment {

    /**
     * Holds the bindings made in onCreateView and is released in onDestroyView.
     */
    private Unbinder mUnbinder;
    private Resources mResources;
    /**
     * Null until setupUI runs, which is why the tab handlers and setupEmptyGalleryUI check it
     * first.
     */
    private GalleryAdapter mAdapter;
    /**
     * Only the latest request is kept here, and requestPhotoGallery replaces it on each call.
     */
    private Subscription mSub;

    @BindView(R.id.galleryTabLayout)
    LinearLayout galleryTabLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycler;

    @BindView(R.id.tabExtraPoint)
    FontTextView tabExtraPoint;
    @BindView(R.id.tabExtraPointLayout)
    RelativeLayout tabExtraPointLayout;

    @BindView(R.id.tabPlanogram)
    FontTextView tabPlanogram;
    @BindView(R.id.tabPlanogramLayout)
    RelativeLayout tabPlanogramLayout;

    @BindView(R.id.loadingLayout)
    LinearLayout mLoadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout mErrorLayout;
    @BindView(R.id.galleryEmptyLayout)
    LinearLayout mGalleryEmptyLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.textGalleryEmpty)
    FontTextView textGalleryEmpty;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        // Binding must come before requestPhotoGallery and paintProgressBar, since both use bound
        // views.
        mUnbinder = ButterKnife.bind(this, view);
        mResources = getActivity().getResources();

        requestPhotoGallery();
        paintProgressBar();

        return view;
    }

    @OnClick(R.id.errorLayout)
    protected void reload() {
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        requestPhotoGallery();
    }

    @OnClick(R.id.tabExtraPointLayout)
    protected void showExtraPointGallery() {
        if (mAdapter != null) {
            GalleryType galleryType = mAdapter.getGalleryType();
            // A tap on the tab that is already active is ignored, so the adapter is not reset to
            // the same type.
            if (galleryType != GalleryType.EXTRA_POINTS) {
                hideEmptyGalleryUI();
                // Both the layout and its text are marked selected, so each can change its look
                // through its own state selector.
                tabExtraPointLayout.setSelected(true);
                tabExtraPoint.setSelected(true);

                tabPlanogramLayout.setSelected(false);
                tabPlanogram.setSelected(false);



                changeGalleryType(GalleryType.EXTRA_POINTS);
            }
        }
    }

    @OnClick(R.id.tabPlanogramLayout)
    protected void showPlanogramGallery() {
        if (mAdapter != null) {
            GalleryType galleryType = mAdapter.getGalleryType();
            if (galleryType != GalleryType.PLANOGRAM) {
                hideEmptyGalleryUI();

                tabExtraPointLayout.setSelected(false);
                tabExtraPoint.setSelected(false);

                tabPlanogramLayout.setSelected(true);
                tabPlanogram.setSelected(true);

                changeGalleryType(GalleryType.PLANOGRAM);
            }
        }
    }

    /**
     * The message depends on the adapter's type, and any type other than EXTRA_POINTS gets the
     * planogram text. With no adapter, the layout is shown with whatever text it already has.
     */
    public void setupEmptyGalleryUI() {
        mGalleryEmptyLayout.setVisibility(View.VISIBLE);

        if (mAdapter != null) {
            GalleryType type = mAdapter.getGalleryType();
            if (type == GalleryType.EXTRA_POINTS) {
                textGalleryEmpty.setText(mResources.getString(R.string.empty_extra_points_gallery));
            } else {
                textGalleryEmpty.setText(mResources.getString(R.string.empty_planogram_gallery));
            }
        }
    }

    public void hideEmptyGalleryUI() {
        mGalleryEmptyLayout.setVisibility(View.GONE);
    }

    public void setupUI(GalleryResponseModel galleryResponse) {
        mLoadingLayout.setVisibility(View.GONE);
        // Each accepted response builds a fresh adapter, which replaces the previous one in the
        // RecyclerView.
        mAdapter = new GalleryAdapter.Builder()
                .with(getActivity())
                .setSource(galleryResponse).build();
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(mAdapter);

        // Selects the extra-points tab, but only takes effect when the new adapter's type is not
        // already EXTRA_POINTS, because showExtraPointGallery skips that case.
        showExtraPointGallery();
    }

    /**
     * Expects mAdapter to be set; both tab handlers check it before calling. This only shows the
     * empty layout, and the callers hide it beforehand.
     */
    public void changeGalleryType(GalleryType type) {
        mAdapter.setType(type);
        if (mAdapter.getItemCount() == 0) {
            setupEmptyGalleryUI();
        }
    }

    private void setupErrorUI() {
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Carrega a galeria de fotos do usuario
     */
    private void requestPhotoGallery() {
        // Loading is shown before the call and hidden by setupUI or setupErrorUI.
        mLoadingLayout.setVisibility(View.VISIBLE);

        String email = UserController.INSTANCE.getUserEmail();
        String password = UserController.INSTANCE.getUserPassword();

        Observable<GalleryResponseModel> call = JogaJuntoApiService.INSTANCE.getGalleryAPI().retrievePhotoGallery(getString(R.string.auth_token), email, password);
        // Dropping the previous subscription stops an earlier request's result from also reaching
        // galleryLoaded or galleryError after a retry.
        if (mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }

        // Results are moved to the main thread because both callbacks change views.
        mSub = call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        galleryResponse -> galleryLoaded(galleryResponse),
                        throwable -> galleryError(throwable)
                );
    }

    protected void galleryLoaded(GalleryResponseModel galleryResponseModel) {
        Timber.v("gallery loaded");

        // Only a non-negative code other than 401 counts as success. For example, 0 leads to
        // setupUI, while 401 or -1 leads to the error layout.
        if (galleryResponseModel.getReturnCode() != 401
                && galleryResponseModel.getReturnCode() >= 0) {

            setupUI(galleryResponseModel);
        } else {
            setupErrorUI();
        }
    }

    protected void galleryError(Throwable throwable) {
        Timber.e(throwable, "gallery load error");

        setupErrorUI();
    }


    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mSub != null) {
            mSub.unsubscribe();
        }
    }

    /**
     * Unsubscribing before unbinding keeps a late response from reaching views whose fields unbind
     * has just set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSub != null) {
            mSub.unsubscribe();
        }
        mUnbinder.unbind();
    }

    /**
     * SRC_ATOP replaces the spinner's colour with primary_red and keeps the drawable's own
     * transparency.
     */
    private void paintProgressBar(){
        mProgressBar.getIndeterminateDrawable().
                setColorFilter(getResources().getColor(R.color.primary_red), PorterDuff.Mode.SRC_ATOP);
    }
}
