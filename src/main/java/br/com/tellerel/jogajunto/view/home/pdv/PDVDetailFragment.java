/*
 * Shows one point of sale's details and lets the user photograph it for two kinds of upload: a
 * planogram photo and up to two extra-points photos. Opening the view loads the user's photo
 * gallery from the API, keeps only photos whose id matches this point of sale, and swaps each
 * take-photo button for its sent layout once a photo of that type exists. A button press records
 * the upload type, makes sure camera and storage permissions are granted, and opens the camera,
 * which writes to a file URI held in mFileUri. When the camera result arrives, the file is scaled,
 * cropped and re-encoded in place, uploaded as multipart data, and the gallery is reloaded.
 * Gallery loads and uploads share a single subscription field, so starting either one cancels
 * whichever request is still pending.
 */
package br.com.tellerel.jogajunto.view.home.pdv;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.ProgressRequestBody;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.PDVModel;
import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryPhotoModel;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryResponseModel;
import br.com.tellerel.jogajunto.util.AndroidVersionHelper;
import br.com.tellerel.jogajunto.util.ExifUtil;
import br.com.tellerel.jogajunto.util.GalleryType;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Expects a PDV_KEY argument holding a serializable PDVModel, and a host activity that extends
 * BaseActivity, because camera failures are reported through its showBasicAlert.
 */
public class PDVDetailFragment extends Fragment {

    /**
     * Bundle key for the PDVModel, used both in the fragment arguments and in the saved instance
     * state.
     */
    public static final String PDV_KEY = "PDV_KEY";
    /**
     * Saved-state key for the camera output URI, stored as a string and parsed back in
     * onViewStateRestored.
     */
    public static final String PHOTO_PATH = "PHOTO_PATH";

    @BindView(R.id.textBack)
    FontTextView textBack;
    @BindView(R.id.textUserName)
    FontTextView textUserName;
    @BindView(R.id.textUserCPF)
    FontTextView textUserCPF;
    @BindView(R.id.textUserType)
    FontTextView textUserType;
    @BindView(R.id.textUser)
    FontTextView textUser;
    @BindView(R.id.imageBack)
    ImageView imageBack;

    /**
     * Each photo type has a take-photo layout and a sent layout, and setupPictureButton hides the
     * first and shows the second once the gallery holds that type.
     */
    @BindView(R.id.extraPointsBtnLayout)
    RelativeLayout mExtraPointsBtnLayout;
    @BindView(R.id.extraPointsSentBtnLayout)
    RelativeLayout mExtraPointsSentBtnLayout;
    /**
     * The second extra-points pair is shown only to users whose access type matches the promoter
     * string.
     */
    @BindView(R.id.extraPointsPic2BtnLayout)
    RelativeLayout mExtraPointsPic2BtnLayout;
    @BindView(R.id.extraPointsSentPic2BtnLayout)
    RelativeLayout mExtraPointsSentPic2BtnLayout;
    @BindView(R.id.textExtraPointsPicture)
    FontTextView textExtraPointsPicture;
    @BindView(R.id.btnTakeEPPicture)
    FontButton btnTakeEPPicture;
    @BindView(R.id.ic_camera_extra_points)
    ImageView icCameraExtraPoints;
    @BindView(R.id.btnTakeEPPic2Picture)
    FontButton mBtnTakeEPPic2Picture;
    @BindView(R.id.ic_camera_extra_pic2_points)
    ImageView mIcCameraExtraPic2Points;

    @BindView(R.id.planogramBtnLayout)
    RelativeLayout mPlanogramBtnLayout;
    @BindView(R.id.planogramSentBtnLayout)
    RelativeLayout mPlanogramSentBtnLayout;
    @BindView(R.id.textPlanogramPicture)
    FontTextView textPlanogramPicture;
    @BindView(R.id.btnTakePlanogramPicture)
    FontButton btnTakePlanogramPicture;
    @BindView(R.id.ic_camera_planogram)
    ImageView icCameraPlanogram;

    @BindView(R.id.loadingLayout)
    LinearLayout mLoadingLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.errorLayout)
    LinearLayout mErrorLayout;

    /**
     * Counts the extra-points photos for this point of sale seen in the last gallery response. It
     * is reset in setupUI, so a reload counts from zero again.
     */
    private int mExtraPointPics;
    /**
     * The one pending request, either a gallery load or an upload. It is replaced on every new
     * request and released when the view or the fragment is destroyed.
     */
    private Subscription mSub;
    private Unbinder unbinder;
    private PDVModel mPDVModel;
    /**
     * Camera output target. It is created once by prepareFile and then reused, so every later
     * capture overwrites the same file.
     */
    private Uri mFileUri;
    private static final int ASK_MULTIPLE_PERMISSION_REQUEST_CODE = 5;
    /**
     * Request code for the camera intent, checked in onActivityResult.
     */
    public static final int PICK_CAMERA = 2;
    /**
     * Set by the button handlers before the permission check, and cleared when permission is
     * refused or the dialog is cancelled. uploadPicture does nothing while it is null.
     */
    private GalleryType mUploadType;

    private String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Keeps the model and the camera URI, so the pending photo can still be found and uploaded if
     * the fragment is recreated while the camera app is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PDV_KEY, mPDVModel);
        if(mFileUri != null){
            outState.putString(PHOTO_PATH, mFileUri.toString());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // The URI is restored only when it was saved, which means a camera file had already been
        // prepared.
        if(savedInstanceState != null && savedInstanceState.containsKey(PHOTO_PATH)) {
            mFileUri = Uri.parse(savedInstanceState.getString(PHOTO_PATH));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the model comes from the arguments. After recreation it comes from the
        // saved bundle.
        if(savedInstanceState == null) {
            mPDVModel = (PDVModel) getArguments().getSerializable(PDV_KEY);
        } else {
            mPDVModel = (PDVModel) savedInstanceState.getSerializable(PDV_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdv_detail, container, false);

        // Views must be bound before requestPhotoGallery and the setup calls below, because all of
        // them touch bound views.
        unbinder = ButterKnife.bind(this, view);

        requestPhotoGallery();

        paintProgressBar();
        setupListeners();
        setupExtraPointLayout();
        return view;
    }

    private void setupExtraPointLayout() {
        String userAccessType = null;

        if (UserController.INSTANCE.getAuthInfo() != null) {
            userAccessType = UserController.INSTANCE.getAuthInfo().getAccessType();
        }
        // Access type is compared with a string resource. With no auth info, userAccessType stays
        // null and the second extra-points button stays hidden.
        String permitedAccessType = getActivity().getResources().getString(R.string.access_type_promoter);

        if (userAccessType != null && userAccessType.equals(permitedAccessType)) {
            mExtraPointsPic2BtnLayout.setVisibility(View.VISIBLE);
        } else {
            mExtraPointsPic2BtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Retry button on the error layout: hides the error, shows the loading layout and loads the
     * gallery again.
     */
    @OnClick(R.id.btnTryAgain)
    protected void reload(){
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        requestPhotoGallery();
    }

    private void setupErrorUI(){
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    private void requestPhotoGallery() {
        mLoadingLayout.setVisibility(View.VISIBLE);

        String email = UserController.INSTANCE.getUserEmail();
        String password = UserController.INSTANCE.getUserPassword();

        // Authenticates with the app token from resources plus the stored email and password.
        Observable<GalleryResponseModel> call = JogaJuntoApiService.INSTANCE.getGalleryAPI().retrievePhotoGallery(getString(R.string.auth_token),
                        email, password);

        // Cancels any pending gallery load or upload first, so only the newest request can update
        // the UI.
        if (mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }
        // Results are observed on the main thread because both callbacks change views.
        mSub = call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> galleryLoaded(response),
                        error -> galleryError(error));
    }

    protected void galleryLoaded(GalleryResponseModel galleryResponseModel){
        Timber.v("gallery loaded");
        // A return code of 401, or any negative code, counts as a failure. For example, 200 builds
        // the UI, while 401 or -1 shows the retry layout.
        if (galleryResponseModel.getReturnCode() != 401 && galleryResponseModel.getReturnCode() >= 0){
            setupUI(galleryResponseModel);
        }else{
            setupErrorUI();
        }
    }

    protected void galleryError(Throwable throwable){
        Timber.e(throwable, "gallery load error");
        setupErrorUI();
    }

    /**
     * Runs on the caller's thread. cropFile rewrites the file before it is wrapped in the request
     * body, so the smaller, re-encoded image is what gets sent.
     */
    private void uploadPhoto(GalleryType type, File file) {
        mLoadingLayout.setVisibility(View.VISIBLE);

        String email = UserController.INSTANCE.getUserEmail();
        String password = UserController.INSTANCE.getUserPassword();

        cropFile(file);
        ProgressRequestBody fileBody = new ProgressRequestBody(file, null);
        // The image goes in the multipart form field "file", under the file's own name.
        MultipartBody.Part imageBody = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Observable<ResponseMessageModel> call = JogaJuntoApiService.INSTANCE
                .getPDVAPI()
                .uploadPicture(getString(R.string.auth_token),
                        email, password, mPDVModel.getId(), type.getName(), imageBody);

        if(mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }

        mSub = call
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> pictureUploaded(response),
                        error -> pictureUploadError(error));
    }

    protected void pictureUploaded(ResponseMessageModel response) {
        Timber.v("picture uploaded");
        // Reloading the gallery replaces mSub and keeps the loading layout up until the new
        // photo's button changes to its sent state.
        requestPhotoGallery();
        Toast.makeText(getActivity(), R.string.photo_upload_success, Toast.LENGTH_SHORT).show();
    }

    protected void pictureUploadError(Throwable throwable) {
        // On failure only the loading layout is hidden. The buttons keep their state, and the same
        // camera file can be sent by taking another photo.
        mLoadingLayout.setVisibility(View.GONE);
        Timber.e(throwable, "picture upload load error");
        Toast.makeText(getActivity(), R.string.photo_upload_error, Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.imageBack, R.id.textBack})
    protected void closeFragment(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Both extra-points buttons upload with the same type. The server response alone decides
     * whether the first or second button shows as sent.
     */
    @OnClick({R.id.btnTakeEPPicture, R.id.btnTakeEPPic2Picture})
    protected void initPictureEPUpload() {
        mUploadType = GalleryType.EXTRA_POINTS;

        // Below Marshmallow, permissions are granted at install time, so the camera opens
        // directly.
        if (AndroidVersionHelper.isMarshmallowOrHigher()){
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                askPermissions();
            }else{
                takePicture();
            }
        }else {
            takePicture();
        }
    }

    @OnClick(R.id.btnTakePlanogramPicture)
    protected void initPicturePlanogramUpload() {
        mUploadType = GalleryType.PLANOGRAM;

        if (AndroidVersionHelper.isMarshmallowOrHigher()){
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                askPermissions();
            }else{
                takePicture();
            }
        }else {
            takePicture();
        }
    }

    private void takePicture(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Checks that some app can handle the capture intent. Without one, an alert is shown
        // instead of starting the activity.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // A file is prepared only once. Later captures reuse the URI, including one restored
            // from saved state.
            if(mFileUri == null){
                prepareFile();
            }
            if (mFileUri != null){
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                // The request code PICK_CAMERA is what onActivityResult matches before uploading.
                getActivity().startActivityForResult(takePictureIntent, PICK_CAMERA);
            } else {
                ((BaseActivity)getActivity()).showBasicAlert(getResources().getString(R.string.general_alert_error), getResources().getString(R.string.fail_prepare_camera_alert));
            }
        } else{
            ((BaseActivity)getActivity()).showBasicAlert(getResources().getString(R.string.general_alert_error), getResources().getString(R.string.fail_initialize_camera_alert));
        }
    }

    private void setupListeners(){
        // Highlights the camera icon while the button is pressed. Returning false leaves the event
        // unconsumed, so the @OnClick handler still receives the click.
        btnTakeEPPicture.setOnTouchListener((view, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                icCameraExtraPoints.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                icCameraExtraPoints.setSelected(false);
            }
            return false;
        });

        mBtnTakeEPPic2Picture.setOnTouchListener((view, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                mIcCameraExtraPic2Points.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mIcCameraExtraPic2Points.setSelected(false);
            }
            return false;
        });

        btnTakePlanogramPicture.setOnTouchListener((view, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                icCameraPlanogram.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                icCameraPlanogram.setSelected(false);
            }
            return false;
        });
    }

    private void setupUI(GalleryResponseModel galleryResponseModel){
        mLoadingLayout.setVisibility(View.GONE);

        // Address fields are filled only when a model is present. The gallery loop below reads
        // mPDVModel's id without that check.
        if (mPDVModel != null) {
            textUserName.setText(mPDVModel.getPlaceName());
            textUserCPF.setText(mPDVModel.getUserFormatedCNPJ());
            //user address info
            textUserType.setText(mPDVModel.getAddress() + ", " + mPDVModel.getNeighborhood() + " - "  + mPDVModel.getZipcode());
            //user city and state info
            textUser.setText( mPDVModel.getCity() + " - " + mPDVModel.getStateUF() );
        }

        mExtraPointPics=0;
        List<GalleryPhotoModel> refGallery;

        if (galleryResponseModel.getPhotos() != null) {
            // A null photo array is treated as an empty gallery, so every button keeps its
            // take-photo state.
            refGallery = new ArrayList<>(Arrays.asList(galleryResponseModel.getPhotos()));
        } else {
            refGallery = new ArrayList<>();
        }

        for (GalleryPhotoModel photoModel : refGallery) {
            // Ids are compared with ==, so only photos whose id equals this point of sale's id
            // change a button.
            if (photoModel.getId() == mPDVModel.getId()) {
                setupPictureButton(photoModel);
            }
        }
    }

    public void setupPictureButton(GalleryPhotoModel photoModel){
        // Type strings must match "Planograma" or "PontoExtra" exactly. Any other type is ignored.
        if(photoModel.getType().contentEquals("Planograma")){
            mPlanogramBtnLayout.setVisibility(View.GONE);
            mPlanogramSentBtnLayout.setVisibility(View.VISIBLE);
        } else if(photoModel.getType().contentEquals("PontoExtra")){
            mExtraPointPics++;
            mExtraPointsBtnLayout.setVisibility(View.GONE);
            mExtraPointsSentBtnLayout.setVisibility(View.VISIBLE);
            // The second extra-points button switches to sent only from the second matching photo
            // on, and only for promoter users. For example, two "PontoExtra" photos give a count
            // of 2, and both buttons show as sent.
            if (mExtraPointPics > 1) {
                String userAccessType = null;

                if (UserController.INSTANCE.getAuthInfo() != null) {
                    userAccessType = UserController.INSTANCE.getAuthInfo().getAccessType();
                }
                String permitedAccessType = getActivity().getResources().getString(R.string.access_type_promoter);

                if (userAccessType != null && userAccessType.equals(permitedAccessType)) {
                    mExtraPointsPic2BtnLayout.setVisibility(View.GONE);
                    mExtraPointsSentPic2BtnLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is released here as well as in onDestroyView. Unsubscribing one that is
        // already unsubscribed has no effect.
        if(mSub != null) {
            mSub.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSub != null) {
            mSub.unsubscribe();
        }
        // Unbinds after the subscription is released, so a late callback cannot reach views that
        // have been unbound.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture uploads. A cancelled capture leaves the file and mUploadType
        // as they were.
        if (requestCode == PICK_CAMERA && resultCode == getActivity().RESULT_OK) {
            uploadPicture();
        }
    }

    private File createImageFile() throws IOException {
        String imageFileName = "PDV_IMAGE";
        File storageDir = getActivity().getExternalFilesDir(null);
        // createTempFile adds a unique number between the prefix and ".jpg", in the app's external
        // files directory. That is also where uploadPicture looks for the file.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private void prepareFile(){
        File photoFile = null;
        try {
            photoFile = createImageFile();
            if (photoFile != null) {
                if(AndroidVersionHelper.isNougatOrHigher()) {
                    // From Nougat on, the camera app gets a FileProvider content URI under the
                    // package name plus ".provider", because passing a file URI to another app
                    // throws there.
                    mFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", photoFile);
                } else {
                    mFileUri = Uri.fromFile(photoFile);
                }
            }
        } catch (IOException ex) {
            // On failure mFileUri stays null, and takePicture then shows the prepare-camera alert.
            ex.printStackTrace();
        }
    }

    public void uploadPicture() {
        if (mFileUri != null && mUploadType != null) {
            // The photo file lies in the external files dir under the URI's last segment, for a
            // FileProvider content URI as for a file URI.
            File file = new File(getActivity().getExternalFilesDir(null), mFileUri.getLastPathSegment());
            // Nothing is uploaded unless the file exists and is non-empty. An empty file is what
            // createTempFile leaves when the camera wrote nothing.
            if (file.exists()) {
                if (file.length() > 0) {
                    uploadPhoto(mUploadType, file);
                }
            }
            Timber.w("Weeeee Photo Taken");
        }
    }

    /**
     * Checks if permission is required, and then checks if it has already been granted.
     * @param context App's Context
     * @param permissions Permissions to check
     * @return true if permissions have been granted, false otherwise
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true below Marshmallow, or when the context or the array is null. Otherwise it
        // returns false at the first permission that is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void askPermissions(){
        // Shows an explanation dialog first. The system permission request happens only if the
        // user confirms.
        showBasicAlertWithAction(
                getActivity().getResources().getString(R.string.dialog_permission_title),
                getActivity().getResources().getString(R.string.camera_permission_message));
    }

    protected void showBasicAlertWithAction(String title, String message) {
        final AlertDialog alert = new AlertDialog.Builder(getActivity(), R.style.DialogTheme).setTitle(title)
                .setMessage(message).create();

        alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok_button_dialog), (dialog, which) -> {
            // Permissions are checked again because they may have been granted while the dialog
            // was open. If they were, nothing is requested, and no picture is taken from this
            // dialog.
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, ASK_MULTIPLE_PERMISSION_REQUEST_CODE);
            }
            alert.dismiss();
        });

        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_button_dialog), (dialog, which) -> {
            // Cancelling clears the pending type, so no later capture result is uploaded under it.
            mUploadType = null;
            alert.dismiss();
        });

        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_MULTIPLE_PERMISSION_REQUEST_CODE:
                // Only the first result, which is the camera permission in PERMISSIONS order,
                // decides whether the camera opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    mUploadType = null;
                }
                return;
            default:
                break;
        }
    }

    private void paintProgressBar(){
        // Tints the indeterminate spinner drawable with the primary red colour, using SRC_ATOP.
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary_red), PorterDuff.Mode.SRC_ATOP);
    }

    private void cropFile(File file){
        Log.w("File path: ", file.getAbsolutePath());
        Log.w("File size: ", Long.toString(file.length()));
        final BitmapFactory.Options options = new BitmapFactory.Options();
        double sampleSize = 4;
        Bitmap bmp = null;
        try {
            // The first decode is at full size. Only an OutOfMemoryError leads to the downsampled
            // retries below.
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retries with inSampleSize 4, then 8, then 16, doubling after each failure and
            // stopping at 32. For example, a 4000x3000 photo decoded at 4 comes out as 1000x750.
            while (bmp == null && sampleSize < 32) {
                try {
                    options.inSampleSize = (int) sampleSize;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    sampleSize *= 2;
                }
            }
            // The toast is shown whenever the full-size decode ran out of memory, even if a retry
            // succeeded.
            Toast.makeText(getActivity(), getResources().getString(R.string.prepare_file_failed), Toast.LENGTH_SHORT).show();
        }

        // Scales the bitmap so it covers 1024x1024, then crops the center. A 4000x3000 photo
        // becomes about 1365x1024 and then 1024x1024. The decoded source bitmap is recycled.
        bmp = ThumbnailUtils.extractThumbnail(bmp, 1024, 1024, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // Rotation is applied to the 1024x1024 bitmap and given the original path, since the file
        // is not overwritten until below.
        bmp = ExifUtil.rotateBitmap(file.getPath(), bmp);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // Overwrites the camera file itself with a quality-90 JPEG, so the upload reads the
            // processed image from the same path.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
