/*
 * Runs the home screen: a profile card, a status area of progress bars filled from the
 * customer-portfolio API, and a Google map with one pin per point of sale plus a pin for the user.
 * onCreateView starts the map's async load, the portfolio request (retried every 15 seconds after
 * a failure) and the user info, and these may finish in any order; homeLoaded places the pins when
 * the map already exists, and onMapReady places them when the portfolio already arrived. Location
 * permission is checked when the map is ready and again at every camera idle. Once it is granted,
 * a subscription to the location controller sets mMyLocation, pins the points of sale that were
 * held back, adds the user pin and fits the camera to the bounds builder that all the map methods
 * share. mSub holds the portfolio work and mSubs the location work, and onDestroyView unsubscribes
 * both.
 */
package br.com.tellerel.jogajunto.view.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.LocationController;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.CustomerPortfolioResponseModel;
import br.com.tellerel.jogajunto.data.model.PDVModel;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;
import br.com.tellerel.jogajunto.data.model.auth.UserModel;
import br.com.tellerel.jogajunto.util.Constants;
import br.com.tellerel.jogajunto.util.FormatUtil;
import br.com.tellerel.jogajunto.util.Receiver;
import br.com.tellerel.jogajunto.util.UnitConverter;
import br.com.tellerel.jogajunto.util.maps.CustomInfoWindowAdapter;
import br.com.tellerel.jogajunto.util.maps.MarkersManager;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.view.MainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class HomeFragment extends Fragment
        implements OnMapReadyCallback,
        Receiver {
    //Private Members
    private int mProfileLayoutHeight;
    /**
     * Formatter for the monthly total, built again from a string-resource pattern on each
     * setupTotalAmountStringUI call.
     */
    private DecimalFormat decimalFormat;
    private Unbinder mUnbinder;
    /**
     * The one pending portfolio request or retry timer; requestCustomerPortfolio unsubscribes
     * whatever is here before starting a new request.
     */
    private Subscription mSub;
    /**
     * Location-stream and connection subscriptions. Each locationPermissionGranted run clears
     * them, and onDestroyView unsubscribes them and sets this to null, after which the null checks
     * skip every add.
     */
    private CompositeSubscription mSubs = new CompositeSubscription();
    /**
     * Points of sale of the last non-empty portfolio in response order, searched by place name
     * when an info window is clicked.
     */
    private ArrayList<PDVModel> mPDVReference;
    /**
     * Created when the fragment is constructed, so it uses that thread's looper;
     * LocationResultReceiver delivers its results through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Request code for the fine-location permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST = 80;
    /**
     * Request code passed with the activity to startResolutionForResult for the location-settings
     * dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 99;

    /**
     * Platform map fragment created in each onCreateView; it hands the map over through
     * onMapReady.
     */
    private MapFragment mMapFragment;
    /**
     * Null until onMapReady, so the portfolio and marker code checks it or runs only after the map
     * is set.
     */
    private GoogleMap mMap;
    /**
     * Set to true when LocationResultReceiver reports Constants.SUCCESS_RESULT.
     */
    private boolean mLocationChanged;
    /**
     * Pins with a position, rebuilt on each portfolio load. While null, the first camera move
     * zooms on the user; once set (even empty) it fits the bounds instead.
     */
    private ArrayList<MarkerOptions> mMarkers;
    /**
     * Pins of points of sale without coordinates, left out until the user's position is known.
     */
    private ArrayList<MarkerOptions> mMarkersWithoutPosition;
    /**
     * The last portfolio received, kept for onMapReady when it arrives before the map.
     */
    private CustomerPortfolioResponseModel mCustomerPortfolio;
    /**
     * Bounds of the placed pins, created again on each portfolio load. Later calls only widen it,
     * because centerMapToBounds and pinMarkersWithoutPosition keep including new points.
     */
    private LatLngBounds.Builder mBuilder;
    /**
     * The user's pin on the map; null until the first position is known, and replaced once the
     * profile picture has loaded.
     */
    private Marker mUserMarker;
    /**
     * Options of the user's pin, whose position centerMapToBounds uses when mMyLocation is null.
     */
    private MarkerOptions mUserMarkerOptions;
    /**
     * Becomes true after the camera's first positioning, so later location updates no longer move
     * the camera to the user.
     */
    private boolean mIsSetup = false;
    private MarkersManager mMarkersManager;
    /**
     * Latest user position from the location controller; needed before any pin without coordinates
     * can be placed.
     */
    private LatLng mMyLocation;
    /**
     * When non-null, onMapReady centres on it in preference to the controller's current location.
     */
    private LatLng mInitialLocation;
    /**
     * Forwards result codes to this fragment between onStart and onStop; in between it drops them.
     */
    private LocationResultReceiver mLocationReceiver;

    // Layout Members
    @BindView(R.id.permissionLayout)
    LinearLayout mPermissionLayout;
    @BindView(R.id.profileLayout)
    RelativeLayout mProfileLayout;
    @BindView(R.id.userInfoLayout)
    LinearLayout mUserInfoLayout;
    /**
     * Profile picture on the collapsible profile card, filled by setupUserInfo.
     */
    @BindView(R.id.imageProfilePicture)
    RoundedImageView mImageProfilePicture;
    @BindView(R.id.textUserName)
    FontTextView mTextUserName;
    @BindView(R.id.textUserType)
    FontTextView mTextUserType;
    @BindView(R.id.textUser)
    FontTextView mTextUser;
    @BindView(R.id.textUserCPF)
    FontTextView mTextUserCPF;
    @BindView(R.id.transitionLayout)
    RelativeLayout mTransitionLayout;
    @BindView(R.id.textAnswerOption)
    FontTextView mTextAnswerOption;
    @BindView(R.id.statusLayout)
    RelativeLayout mStatusLayout;
    @BindView(R.id.progressBarStatus)
    ProgressBar mProgressBarStatus;
    /**
     * Holds the arrow and the formatted month total, shown only for users who are not promoters.
     */
    @BindView(R.id.totalAmountLayouut)
    LinearLayout mTotalAmountLayout;
    @BindView(R.id.totalAmountArrow)
    ImageView mTotalAmountArrow;
    @BindView(R.id.textTotalAmount)
    FontTextView mTextTotalAmount;
    @BindView(R.id.amountTextLayout)
    LinearLayout mAmountTextLayout;
    /**
     * Weighted spacers on either side of the total-amount text, used to slide the text along bar
     * I.
     */
    @BindView(R.id.filledTextLayoutI)
    RelativeLayout mFilledTextLayoutI;
    @BindView(R.id.emptyTextLayoutI)
    RelativeLayout mEmptyTextLayoutI;
    /**
     * Each percentage bar is a filled and an empty view inside one LinearLayout; their weights,
     * which add up to 100, split the bar.
     */
    @BindView(R.id.percentageLayoutI)
    LinearLayout mPercentageLayoutI;
    @BindView(R.id.emptyPercentageLayoutI)
    RelativeLayout mEmptyPercentageLayoutI;
    @BindView(R.id.filledPercentageLayoutI)
    RelativeLayout mFilledPercentageLayoutI;
    @BindView(R.id.textPercentageLayoutI)
    FontTextView mTextPercentageLayoutI;
    @BindView(R.id.percentageLayoutII)
    LinearLayout mPercentageLayoutII;
    @BindView(R.id.emptyPercentageLayoutII)
    RelativeLayout mEmptyPercentageLayoutII;
    @BindView(R.id.filledPercentageLayoutII)
    RelativeLayout mFilledPercentageLayoutII;
    @BindView(R.id.textPercentageLayoutII)
    FontTextView mTextPercentageLayoutII;
    @BindView(R.id.percentageLayoutIII)
    LinearLayout mPercentageLayoutIII;
    @BindView(R.id.emptyPercentageLayoutIII)
    RelativeLayout mEmptyPercentageLayoutIII;
    @BindView(R.id.filledPercentageLayoutIII)
    RelativeLayout mFilledPercentageLayoutIII;
    @BindView(R.id.textPercentageLayoutIII)
    FontTextView mTextPercentageLayoutIII;
    /**
     * Toggles the profile panel. Its selected state means the panel is collapsed, and its height
     * becomes the top map padding in centerMapToBounds.
     */
    @BindView(R.id.imageButton)
    ImageButton mImageButton;

    //Override Methods
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Fragment configuration
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before setupUserInfo and setupStatusLayout below, which write to the
        // bound views.
        mUnbinder = ButterKnife.bind(this, view);

        // The map lives in a platform (android.app) fragment added through the activity's platform
        // fragment manager, not the support one. It replaces the map fragment of an earlier view,
        // which that manager keeps. The commit is asynchronous, and onMapReady arrives later
        // through getMapAsync.
        mMapFragment = MapFragment.newInstance();
        FragmentTransaction fragmentTransaction =
                getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map, mMapFragment);
        fragmentTransaction.commit();

        mMapFragment.getMapAsync(this);
        // Results reach the handler's thread; the fragment registers itself as the target in
        // onStart.
        mLocationReceiver = new LocationResultReceiver(mHandler);
        ((BaseActivity) getActivity()).showLoading();
        //Initialize UI
        setupUserInfo();
        // With no response yet, only the progress spinner of the status area is shown.
        setupStatusLayout(null);
        // The response arrives on the main thread and goes to homeLoaded or homeError.
        requestCustomerPortfolio();

        return view;
    }

    /**
     * Credentials: the email from the stored auth info when there is any, else the stored email,
     * plus the stored password; an API token from a string resource goes with them.
     */
    private void requestCustomerPortfolio() {
        String email;
        UserAuthModel authModel = UserController.INSTANCE.getAuthInfo();
        if (authModel != null) {
            email = authModel.getUserEmail();
        } else {
            email = UserController.INSTANCE.getUserEmail();
        }
        String password = UserController.INSTANCE.getUserPassword();
        Observable<CustomerPortfolioResponseModel> obs = JogaJuntoApiService.INSTANCE.getPDVAPI()
                .retrieveCustomerPortfolio(getString(R.string.auth_token), email, password);
        //Unsubscribe on pending task
        if (mSub != null) {
            // Dropping the earlier request or retry timer keeps two responses from both filling
            // the map and the status area.
            mSub.unsubscribe();
            mSub = null;
        }
        // Observed on the main thread because both handlers update views and the map.
        mSub = obs.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> homeLoaded(response),
                        throwable -> homeError(throwable));
    }

    /**
     * Example: a return code of 401 or -1 shows the alert and leaves the spinner up; any other
     * code, such as 200, fills the card, the map and the bars.
     */
    protected void homeLoaded(CustomerPortfolioResponseModel customerPortfolio) {
        Timber.v("quiz loaded");
        // 401 or a negative return code is the API refusing these credentials; the same request
        // would be refused again, so the API's message is shown instead
        if (customerPortfolio.getReturnCode() == 401L || customerPortfolio.getReturnCode() < 0L) {
            ((BaseActivity) getActivity()).showBasicAlert(getString(R.string.general_alert_error),
                    customerPortfolio.getMessage().getMessage());
        } else {
            // User info is refreshed again before the map and status area are filled from the
            // response. Without the map yet, onMapReady puts the pins on it.
            setupUserInfo();
            // Kept so that onMapReady can place the pins if the map is not ready yet.
            mCustomerPortfolio = customerPortfolio;
            if (mMap != null) {
                setupCustomerPortfolioInMap(customerPortfolio);
            }
            // Replaces the spinner with the bars for this user's access type.
            setupStatusLayout(customerPortfolio);
        }
    }

    /**
     * Any failure issues the request again after a pause, so an unreachable server is not called
     * in a tight loop. The timer's subscription replaces mSub.
     */
    protected void homeError(Throwable throwable) {
        Timber.e(throwable, "quiz load error");
        // The timer emits once after 15 seconds, and requestCustomerPortfolio then unsubscribes
        // this finished timer before sending the new request.
        mSub = Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> requestCustomerPortfolio());
    }

    /**
     * Fills the profile card from the stored auth info. Without auth info the views keep their
     * current text; without an image URL the picture is left as it is.
     */
    private void setupUserInfo() {
        UserAuthModel user = UserController.INSTANCE.getAuthInfo();
        if (user != null) {
            String url = user.getUserImage();
            if (url != null) {
                ImageLoader.getInstance().displayImage(url, mImageProfilePicture);
            }
            mTextUserName.setText(user.getUserName());
            mTextUserType.setText(user.getAccessType());
            mTextUser.setText(user.getDistributor());
            mTextUserCPF.setText(user.getUserFormatedCPF());
        }
        // Forces a redraw of the card after its texts have changed.
        mUserInfoLayout.invalidate();
    }

    /**
     * A selected button means a collapsed panel. Opening makes the transition layer opaque at
     * once, grows the panel from 0 to the height measured at the last close, then fades the layer
     * out. Closing measures the panel, fades the layer in and shrinks the panel to 0. The selected
     * flag flips only when the animation ends, so a tap during an animation takes the same branch
     * again.
     */
    @OnClick(R.id.imageButton)
    protected void openCloseProfile() {
        if (mImageButton.isSelected()) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(mTransitionLayout, "alpha", 1);
            ObjectAnimator alphaAnimatorOut = ObjectAnimator.ofFloat(mTransitionLayout, "alpha", 0);
            // Each update writes the animated height straight into the layout params, so the panel
            // is resized on every frame.
            ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), 0, mProfileLayoutHeight);
            animator.addUpdateListener(valueAnimator1 -> {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mProfileLayout.getLayoutParams();
                layoutParams.height = (int) valueAnimator1.getAnimatedValue();
                mProfileLayout.setLayoutParams(layoutParams);
                mProfileLayout.requestLayout();
            });
            // Duration 0 makes the layer fully opaque before the panel starts to grow.
            alphaAnimatorIn.setDuration(0);
            alphaAnimatorOut.setDuration(250);
            animator.setDuration(450);
            // Played one after another: 0 + 450 + 250 = 700 ms to open.
            set.playSequentially(alphaAnimatorIn, animator, alphaAnimatorOut);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mImageButton.setSelected(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            // An exact current width with an unspecified height gives the height the content needs
            // at this width, stored so that the next opening can return to it.
            mProfileLayout.measure(View.MeasureSpec.makeMeasureSpec(mProfileLayout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mProfileLayoutHeight = mProfileLayout.getMeasuredHeight();
            ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(mTransitionLayout, "alpha", 1);
            ValueAnimator animator =
                    ValueAnimator.ofObject(new IntEvaluator(), mProfileLayoutHeight, 0);
            animator.addUpdateListener(valueAnimator1 -> {
                // The view may already be unbound when a frame of the animation runs.
                if (mProfileLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mProfileLayout.getLayoutParams();
                    layoutParams.height = (int) valueAnimator1.getAnimatedValue();
                    mProfileLayout.setLayoutParams(layoutParams);
                    mProfileLayout.requestLayout();
                }
            });
            alphaAnimatorIn.setDuration(250);
            animator.setDuration(450);
            // Fade for 250 ms, then shrink for 450 ms: 700 ms to close.
            set.playSequentially(alphaAnimatorIn, animator);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mImageButton.setSelected(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            set.start();
        }
    }

    private void setupStatusLayout(CustomerPortfolioResponseModel customerPortfolioResponse) {
        if (customerPortfolioResponse == null) {
            mProgressBarStatus.setVisibility(View.VISIBLE);
            mTotalAmountLayout.setVisibility(View.GONE);
            mPercentageLayoutI.setVisibility(View.GONE);
            mPercentageLayoutII.setVisibility(View.GONE);
            mPercentageLayoutIII.setVisibility(View.GONE);
        } else {
            UserModel userModel = customerPortfolioResponse.getUser();
            mProgressBarStatus.setVisibility(View.GONE);
            mTotalAmountLayout.setVisibility(View.GONE);
            mPercentageLayoutIII.setVisibility(View.GONE);
            mPercentageLayoutI.setVisibility(View.VISIBLE);
            mPercentageLayoutII.setVisibility(View.VISIBLE);
            // Exact, case-sensitive match against this one access-type text.
            if (!userModel.getAccessType().contentEquals("Promotor de Merchan")) {
                setupTotalAmountStringUI(userModel);
                setupPercentageBarILayout(userModel);
                setupPercentageBarIILayout(userModel);
                setupPercentageBarIIILayout(userModel);
                // Registered after the text is set, so the next layout pass measures the new
                // total.
                setupGlobalObserverForAmountTextView();
            } else {
                mTotalAmountLayout.setVisibility(View.GONE);
                setupPromoterPercentageBarILayout(userModel);
                setupPromoterPercentageBarIILayout(userModel);
            }
        }
    }

    /**
     * Example: a planogram percentage of 30 gives weights 30 filled and 70 empty.
     */
    private void setupPromoterPercentageBarILayout(UserModel userModel) {
        LinearLayout.LayoutParams filledParamsI = (LinearLayout.LayoutParams) mFilledPercentageLayoutI.getLayoutParams();
        LinearLayout.LayoutParams emptyParamsI = (LinearLayout.LayoutParams) mEmptyPercentageLayoutI.getLayoutParams();
        mTextPercentageLayoutI.setText(getResources().getString(R.string.home_status_layout_planogram));
        filledParamsI.weight = userModel.getPlanogramPercentage();
        emptyParamsI.weight = 100 - userModel.getPlanogramPercentage();
        mFilledPercentageLayoutI.setLayoutParams(filledParamsI);
        mEmptyPercentageLayoutI.setLayoutParams(emptyParamsI);
    }

    private void setupPromoterPercentageBarIILayout(UserModel userModel) {
        LinearLayout.LayoutParams filledParamsII = (LinearLayout.LayoutParams) mFilledPercentageLayoutII.getLayoutParams();
        LinearLayout.LayoutParams emptyParamsII = (LinearLayout.LayoutParams) mEmptyPercentageLayoutII.getLayoutParams();
        mTextPercentageLayoutII.setText(getResources().getString(R.string.home_status_layout_extra_point));
        filledParamsII.weight = userModel.getExtraPointPercentage();
        emptyParamsII.weight = 100 - userModel.getExtraPointPercentage();
        mFilledPercentageLayoutII.setLayoutParams(filledParamsII);
        mEmptyPercentageLayoutII.setLayoutParams(emptyParamsII);
    }

    /**
     * Filled weight is accomplished × 100 / goal, truncated. Example: 7500 of a 10000 goal gives
     * 75 and 25 on a red empty part. 12000 of 10000 gives a filled weight of 120 and an empty
     * weight of 0 on a green empty part.
     */
    private void setupPercentageBarILayout(UserModel userModel) {
        LinearLayout.LayoutParams filledParamsI = (LinearLayout.LayoutParams) mFilledPercentageLayoutI.getLayoutParams();
        LinearLayout.LayoutParams emptyParamsI = (LinearLayout.LayoutParams) mEmptyPercentageLayoutI.getLayoutParams();
        mTextPercentageLayoutI.setText(getResources().getString(R.string.home_status_layout_total_volume));
        filledParamsI.weight = (int) ((userModel.getMonthAccomplished() * 100) / userModel.getMonthlyGoal());
        emptyParamsI.weight = userModel.getMonthAccomplished() >= userModel.getMonthlyGoal() ? 0 : (int) (100 - ((userModel.getMonthAccomplished() * 100) / userModel.getMonthlyGoal()));
        mFilledPercentageLayoutI.setLayoutParams(filledParamsI);
        mEmptyPercentageLayoutI.setLayoutParams(emptyParamsI);
        // The empty part's background shows the goal status: green when the goal is met, red
        // otherwise.
        if (userModel.getMonthAccomplished() >= userModel.getMonthlyGoal()) {
            mEmptyPercentageLayoutI.setBackground(getActivity().getResources().getDrawable(R.drawable.forecast_layout_rounded_corners_green));
        } else {
            mEmptyPercentageLayoutI.setBackground(getActivity().getResources().getDrawable(R.drawable.forecast_layout_rounded_corners_red));
        }
    }

    /**
     * Synergy percentage splits bar II the same way, for example 40 filled and 60 empty.
     */
    public void setupPercentageBarIILayout(UserModel userModel) {
        LinearLayout.LayoutParams filledParamsII = (LinearLayout.LayoutParams) mFilledPercentageLayoutII.getLayoutParams();
        LinearLayout.LayoutParams emptyParamsII = (LinearLayout.LayoutParams) mEmptyPercentageLayoutII.getLayoutParams();
        mTextPercentageLayoutII.setText(getResources().getString(R.string.home_status_layout_synergy));
        filledParamsII.weight = userModel.getSynergyPercentage();
        emptyParamsII.weight = 100 - userModel.getSynergyPercentage();
        mFilledPercentageLayoutII.setLayoutParams(filledParamsII);
        mEmptyPercentageLayoutII.setLayoutParams(emptyParamsII);
    }

    /**
     * Bar III shows coverage for the access type equal to the salesman string resource and
     * franchise focus for any other type, both split as percentage against 100 minus it.
     */
    @SuppressWarnings("deprecation")
    private void setupPercentageBarIIILayout(UserModel userModel) {
        // setupStatusLayout hid this bar first, so it is shown again here.
        mPercentageLayoutIII.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams filledParamsIII = (LinearLayout.LayoutParams) mFilledPercentageLayoutIII.getLayoutParams();
        LinearLayout.LayoutParams emptyParamsIII = (LinearLayout.LayoutParams) mEmptyPercentageLayoutIII.getLayoutParams();
        String accessTypeNumeric = getActivity().getResources().getString(R.string.access_type_salesman_numeric);
        // Exact string equality with the resource value.
        if (userModel.getAccessType().equals(accessTypeNumeric)) {
            mTextPercentageLayoutIII.setText(getResources().getString(R.string.home_status_layout_coverage));
            filledParamsIII.weight = userModel.getTotalCoveragePercentage();
            emptyParamsIII.weight = 100 - userModel.getTotalCoveragePercentage();
        } else {
            mTextPercentageLayoutIII.setText(getResources().getString(R.string.home_status_layout_franchise_focus));
            filledParamsIII.weight = userModel.getFranchiseFocusPercentage();
            emptyParamsIII.weight = 100 - userModel.getFranchiseFocusPercentage();
        }
        mFilledPercentageLayoutIII.setLayoutParams(filledParamsIII);
        mEmptyPercentageLayoutIII.setLayoutParams(emptyParamsIII);
    }

    /**
     * After the next layout pass, if the last line of the total text is cut with an ellipsis, the
     * spacer before the text gets weight 0 and the text is right-aligned, which gives it the whole
     * width. Any exception is printed and the layout is left as it was.
     */
    private void setupGlobalObserverForAmountTextView() {
        mTextTotalAmount.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = mTextTotalAmount.getViewTreeObserver();
                        // Removed first, so the check runs once per registration and the layout
                        // change below does not trigger it again.
                        obs.removeGlobalOnLayoutListener(this);
                        try {
                            Layout lm = mTextTotalAmount.getLayout();
                            int lines = mTextTotalAmount.getLineCount();
                            // Before the text is laid out getLayout returns null and the count is
                            // taken as 0, so nothing changes.
                            int ellipsisCount = lm != null ? lm.getEllipsisCount(lines - 1) : 0;
                            if (ellipsisCount > 0) {
                                LinearLayout.LayoutParams filledTextParamsI = (LinearLayout.LayoutParams) mFilledTextLayoutI.getLayoutParams();
                                filledTextParamsI.weight = 0;
                                mAmountTextLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                                mFilledTextLayoutI.setLayoutParams(filledTextParamsI);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void setupTotalAmountStringUI(UserModel userModel) {
        mTotalAmountLayout.setVisibility(View.VISIBLE);
        decimalFormat = FormatUtil.getDecimalFormat(getActivity(), R.string.default_value_pattern);
        // The formatted amount is put into the default_value string pattern.
        mTextTotalAmount.setText(String.format(getActivity().getResources().getString(R.string.default_value), decimalFormat.format(userModel.getMonthAccomplished())));
        LinearLayout.LayoutParams filledTextParamsI = (LinearLayout.LayoutParams) mFilledTextLayoutI.getLayoutParams();
        LinearLayout.LayoutParams emptyTextParamsI = (LinearLayout.LayoutParams) mEmptyTextLayoutI.getLayoutParams();
        if (userModel.getMonthAccomplished() >= userModel.getMonthlyGoal()) {
            mAmountTextLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            filledTextParamsI.weight = 0;
            emptyTextParamsI.weight = 100;
            mTotalAmountArrow.setImageResource(R.drawable.arrow_currency_green);
            mTextTotalAmount.setTextColor(getActivity().getResources().getColor(R.color.marker_green));
        } else {
            // Starts the text 4 weight units before the fill ends, clamped at 0. Example: 6000 of
            // 10000 gives 60 - 4 = 56 and 40. 200 of 10000 gives 2 - 4 = -2, which becomes 0, and
            // 98.
            filledTextParamsI.weight = (int) ((userModel.getMonthAccomplished() * 100) / userModel.getMonthlyGoal()) - 4;
            if (filledTextParamsI.weight < 0) {
                filledTextParamsI.weight = 0;
            }
            emptyTextParamsI.weight = (int) (100 - ((userModel.getMonthAccomplished() * 100) / userModel.getMonthlyGoal()));
            mTotalAmountArrow.setImageResource(R.drawable.arrow_currency_red);
            mTextTotalAmount.setTextColor(getActivity().getResources().getColor(R.color.marker_red));
        }
        mFilledTextLayoutI.setLayoutParams(filledTextParamsI);
        mEmptyTextLayoutI.setLayoutParams(emptyTextParamsI);
    }


    /**
     * Finds the point of sale whose place name equals the marker title and opens the activity's
     * shared detail fragment with it. If several names match, the last one wins; if none match,
     * the bundle is empty. Without a loaded portfolio nothing happens.
     */
    private void openPDVFragment(Marker marker) {
        Bundle bundle = new Bundle();
        if (mPDVReference != null) {
            for (PDVModel pdvModel : mPDVReference) {
                String placeName = pdvModel.getPlaceName();
                // The title was set to the place name in setupCustomerPortfolioInMap, so the match
                // is exact text equality.
                if (placeName.contentEquals(marker.getTitle())) {
                    bundle.putSerializable("PDV_KEY", pdvModel);
                }
            }
            // The detail is one shared fragment: while it is open it is not added again, which
            // would throw once the transaction runs.
            if (((MainActivity) getActivity()).mPDVDetailFragment.isAdded()) {
                return;
            }
            // Arguments go onto the shared instance before it is added. The slide animations play
            // on entry and pop, and the back stack lets back close it. Exceptions are printed and
            // nothing opens.
            try {
                ((MainActivity) getActivity()).mPDVDetailFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left_to_right, R.anim.do_nothing, R.anim.do_nothing, R.anim.slide_out_left_to_right)
                        .add(R.id.pdv_detail_holder, ((MainActivity) getActivity()).mPDVDetailFragment)
                        .addToBackStack(null)
                        .commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * From here on, results from LocationResultReceiver reach onReceiveResult.
     */
    @Override
    public void onStart() {
        super.onStart();
        mLocationReceiver.setReceiver(this);
    }

    /**
     * Results that arrive while the fragment is stopped are dropped by the receiver.
     */
    @Override
    public void onStop() {
        super.onStop();
        mLocationReceiver.setReceiver(null);

    }

    /**
     * Subscriptions are ended before the views are unbound, so their callbacks stop reaching views
     * that are about to go away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting mSubs to null makes the location methods skip any later add.
        if (mSubs != null) {
            mSubs.unsubscribe();
            mSubs = null;
        }
        if (mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }

        // Removes the user's pin from the map; a new view adds it again through addProfileMarker.
        if (mUserMarker != null) {
            mUserMarker.remove();
        }
        mUserMarker = null;
        mUserMarkerOptions = null;

        mLocationReceiver.setReceiver(null);
        mLocationReceiver = null;
        mHandler = null;
        // Unbinding sets the bound fields to null, which the null checks on mProfileLayout and
        // mPermissionLayout guard against.
        mUnbinder.unbind();
        Timber.d("Destroying MapLocationActivity");
    }

    /**
     * Hides the loading shown in onCreateView and keeps the map. The camera goes to
     * mInitialLocation, or else to the controller's current location: zoom 16 when there are no
     * pins yet, or a fit to the bounds. With neither location the camera stays put, mIsSetup stays
     * false and the first location update positions it. Compass, rotation and toolbar are turned
     * off.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        ((BaseActivity) getActivity()).hideLoading();
        mMap = googleMap;
        // Run before the pins: with permission already granted, this sets mMyLocation from the
        // controller's current location, so pins without coordinates can be placed near the user
        // at once.
        checkPermission();
        // A portfolio that arrived before the map gets its pins now, near the user when known.
        if (mCustomerPortfolio != null) {
            setupCustomerPortfolioInMap(mCustomerPortfolio);
        }

        // mIsSetup marks the camera as positioned, so the location subscriber will not move it
        // again.
        if (mInitialLocation != null) {
            mIsSetup = true;
            if (mMarkers == null) {
                zoomOnLocation(new LatLng(mInitialLocation.latitude, mInitialLocation.longitude), false);
            } else {
                centerMapToBounds();
            }
        } else if (LocationController.INSTANCE.getCurrentLocation() != null) {
            mIsSetup = true;
            Location location = LocationController.INSTANCE.getCurrentLocation();
            if (mMarkers == null) {
                zoomOnLocation(new LatLng(location.getLatitude(), location.getLongitude()), false);
            } else {
                centerMapToBounds();
            }
        }
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity()));
        // Each idle runs locationPermissionGranted again, which also picks up a permission granted
        // later.
        mMap.setOnCameraIdleListener(() -> cameraIdle());
    }

    /**
     * Each emitted location updates mMyLocation and pins any points of sale that were held back.
     * The first emission that finds mIsSetup false also positions the camera, and the user pin is
     * added once. Nothing subscribes after onDestroyView, when mSubs is null.
     */
    private void setupLocationObservable() {
        if (mSubs != null) {
            mSubs.add(LocationController.INSTANCE.locationObservable.subscribe(location -> {
                Timber.v("Subscriber received change %s", location.toString());
                mMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
                pinMarkersWithoutPosition();

                // Only the first fix moves the camera, so later fixes do not undo the user's
                // panning.
                if (!mIsSetup) {
                    mIsSetup = true;
                    if (mMarkers == null) {
                        zoomOnLocation(new LatLng(location.getLatitude(), location.getLongitude()), false);
                    } else {
                        centerMapToBounds();
                    }
                }
                if(mUserMarker == null) {
                    addProfileMarker();
                }
            }));
        }
    }

    /**
     * Zoom 16 centred on the location. Before the map is ready this does nothing.
     */
    private void zoomOnLocation(LatLng location, boolean animated) {
        if (mMap != null) {
            CameraPosition position =
                    new CameraPosition.Builder()
                            .target(location)
                            .zoom(16f)
                            .build();
            if (animated) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }
    }

    /**
     * Asks whether the device's settings meet the controller's location request.
     * RESOLUTION_REQUIRED opens the system dialog through the activity; every other status code,
     * success included, needs nothing here.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationController.INSTANCE.getLocationRequest());

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(LocationController.INSTANCE.getGoogleClient(), builder.build());

        result.setResultCallback((locationSettingsResult) -> {
            final Status status = locationSettingsResult.getStatus();
            final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
            switch (status.getStatusCode()) {
                // The dialog's outcome goes to the activity with REQUEST_CHECK_SETTINGS; a
                // SendIntentException leaves the settings unchanged.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult()
                        status.startResolutionForResult(
                                getActivity(),
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Called on each camera idle.
     */
    final void cameraIdle() {
        locationPermissionGranted();
    }

    /**
     * what is ignored. Success only sets mLocationChanged; any other code shows the bundle's
     * RESULT_DATA_KEY text as a short toast.
     */
    @Override
    public void onReceiveResult(int what, int resultCode, Bundle resultData) {
        if (resultCode == Constants.SUCCESS_RESULT) {
            mLocationChanged = true;
        } else {
            String error = resultData.getString(Constants.RESULT_DATA_KEY);
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Draws the marker_user layout into a bitmap and pins it at mMyLocation. If the user has an
     * image URL, the picture is loaded into that layout, which is then drawn again, the old pin is
     * swapped for the new one and the camera fits the bounds.
     */
    public void addProfileMarker() {
        View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.marker_user, null);
        // The inflated view is never attached to the screen; it serves only as the template for
        // the pin's bitmap.
        RoundedImageView markerUserView = markerView.findViewById(R.id.userImage);


        if (mMap != null) {
            Bitmap bmp = createDrawableFromView(getActivity(), markerView);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
            MarkerOptions mapMarker = new MarkerOptions()
                    .icon(icon);

            // mMyLocation is non-null here because both callers set it just before calling.
            mapMarker.position(new LatLng(mMyLocation.latitude, mMyLocation.longitude));
            mUserMarkerOptions = mapMarker;
            mUserMarker = mMap.addMarker(mapMarker);
        }

        UserAuthModel user = UserController.INSTANCE.getAuthInfo();
        if (user != null) {
            String url = user.getUserImage();
            if (url != null) {
                ImageLoader.getInstance().displayImage(url, markerUserView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            Bitmap bmp = createDrawableFromView(getActivity(), markerView);
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
                            if (mMap != null) {
                                // Removing the first pin keeps a single user pin on the map.
                                if(mUserMarker != null) {
                                    mUserMarker.remove();
                                }
                                MarkerOptions mapMarker = new MarkerOptions()
                                        .icon(icon);

                                // The position is read when the image finishes loading, so the
                                // latest mMyLocation is used.
                                mapMarker.position(new LatLng(mMyLocation.latitude, mMyLocation.longitude));
                                mapMarker.snippet("");
                                mUserMarkerOptions = mapMarker;
                                mUserMarker = mMap.addMarker(mapMarker);
                                // Fits the camera again so that the new user pin lies inside the
                                // bounds.
                                centerMapToBounds();
                            }

                            bmp.recycle();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

        }

    }

    /**
     * Rebuilds the marker list and the point-of-sale list in response order. If the portfolio is
     * null or empty, nothing is added and the previous bounds are kept.
     */
    public void setupCustomerPortfolioInMap(CustomerPortfolioResponseModel customerPortfolio) {
        // Both lists are replaced on every call. mMarkers is non-null even for an empty portfolio,
        // which makes later camera moves fit the bounds instead of zooming on the user.
        mMarkers = new ArrayList<>();
        mMarkersWithoutPosition = new ArrayList<>();
        // An empty portfolio has no bounds to build either.
        if (customerPortfolio.getCustomerPortfolio() != null && customerPortfolio.getCustomerPortfolio().length > 0) {
            mPDVReference = new ArrayList<>();
            for (PDVModel pdv : customerPortfolio.getCustomerPortfolio()) {
                mPDVReference.add(pdv);
                // Pin images: a top-club point of sale gets a trophy pin, green when validated and
                // red when not; any other point of sale gets a plain green or red pin on the same
                // rule.
                Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(),
                        pdv.isTopClub() ? (pdv.isValidated() ? R.drawable.pin_green_trophy : R.drawable.pin_red_trophy) : (pdv.isValidated() ? R.drawable.pin_green : R.drawable.pin_red));

                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
                // The title is the place name that openPDVFragment matches. The snippet joins the
                // name, CNPJ, address and state/city with "+" in that order.
                MarkerOptions marker = new MarkerOptions().title(pdv.getPlaceName())
                        .snippet(pdv.getPlaceName() + "+"
                                + pdv.getUserFormatedCNPJ() + "+" +
                                pdv.getAddressString() + "+" +
                                pdv.getStateCityString())
                        .icon(icon);
                // A 0 on either axis counts as missing: latitude -23.5 with longitude 0 takes the
                // fallbacks below.
                if (pdv.getLatitude() != 0
                        && pdv.getLongitude() != 0) {
                    marker.position(new LatLng(pdv.getLatitude(), pdv.getLongitude()));
                } else if (mMyLocation != null) {
                    // No coordinates: place the marker at a random offset near the user
                    marker.position(nearMyLocation());
                } else {
                    // No coordinates and no user position yet: this point of sale gets its pin
                    // when the position arrives (pinMarkersWithoutPosition).
                    mMarkersWithoutPosition.add(marker);
                    marker = null;
                }
                if (marker != null) {
                    mMarkers.add(marker);
                }
            }
            // The pins go on the map only once every position is known, so a load that fails half
            // way and is repeated does not pin a point of sale twice.
            for (MarkerOptions marker : mMarkers) mMap.addMarker(marker);
            // Built only from the pins placed now; pinMarkersWithoutPosition adds the held-back
            // ones later.
            mBuilder = new LatLngBounds.Builder();
            for (MarkerOptions marker : mMarkers) {
                mBuilder.include(marker.getPosition());
            }
            centerMapToBounds();
            // Tapping an info window opens the detail only when the stored access type equals the
            // promoter string resource; otherwise the tap does nothing.
            mMap.setOnInfoWindowClickListener(marker -> {
                //Safe check
                String accessType = null;
                    if(UserController.INSTANCE.getAuthInfo() != null) {
                        accessType = UserController.INSTANCE.getAuthInfo().getAccessType();
                    }
                String permitedAccessType = getActivity().getResources().getString(R.string.access_type_promoter);
                if(accessType != null && accessType.equals(permitedAccessType)) {
                    openPDVFragment(marker);
                }
            });
        }
    }

    /**
     * A random position near the user. Each offset is in [0, 0.1) degrees and only north and east
     * of the user, about 11 km of latitude at most.
     */
    private LatLng nearMyLocation() {
        Random r = new Random();
        // Example: from (-23.50, -46.60), draws of 0.5 and 0.2 give about (-23.45, -46.58).
        return new LatLng(mMyLocation.latitude + (0.09999999999999999 * r.nextDouble()), mMyLocation.longitude + (0.09999999999999999 * r.nextDouble()));
    }

    /**
     * Once the user's position is known, the points of sale that were left out for want of it get
     * their pins near the user, inside the bounds.
     */
    private void pinMarkersWithoutPosition() {
        // The list is null before the first portfolio. When it is non-empty, mMarkers and mBuilder
        // were set in the same setupCustomerPortfolioInMap call, so both exist here.
        if (mMarkersWithoutPosition != null && !mMarkersWithoutPosition.isEmpty()) {
            for (MarkerOptions marker : mMarkersWithoutPosition) {
                marker.position(nearMyLocation());
                mMarkers.add(marker);
                mMap.addMarker(marker);
                mBuilder.include(marker.getPosition());
            }
            // Cleared so that a later location update does not pin them a second time.
            mMarkersWithoutPosition.clear();
            centerMapToBounds();
        }
    }

    /**
     * Does nothing until a portfolio has created mBuilder. Adds the user's position (mMyLocation,
     * or else the user pin's position) and moves the camera so all included points fit. Because
     * the builder is kept, each call widens it.
     */
    private void centerMapToBounds() {
        if (mBuilder != null) {
            if (mMyLocation != null) {
                mBuilder.include(mMyLocation);
            } else if (mUserMarkerOptions != null) {
                mBuilder.include(mUserMarkerOptions.getPosition());
            }
            LatLngBounds bounds = mBuilder.build();
            // Five dp, turned into pixels for the current density, on the left, right and bottom.
            int regularMargin = UnitConverter.dpToPx(5, getActivity());

            int left = regularMargin;
            // The top padding is the button's height, so pins are not drawn under it.
            int top = mImageButton.getHeight();
            int right = regularMargin;
            int bottom = regularMargin;
            mMap.setPadding(left, top, right, bottom);

            // The padding is 0 here because the map padding set above already applies.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    /**
     * Renders a detached view to a bitmap at its natural size. Raw pixel counts used as measure
     * specs carry mode UNSPECIFIED, so the view takes the size it wants, up to nothing. The
     * context must be an Activity, because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Plain pixel values have no mode bits, so these specs read as UNSPECIFIED with a hint
        // size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Offsets of √2 metres at 225° and 45° reach about 1 m south-west and 1 m north-east, giving a
     * box about 2 m by 2 m around the centre.
     */
    public LatLngBounds toBounds(LatLng center) {
        LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, Math.sqrt(2), 45);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * With fine location granted, location setup runs now. Otherwise the permission is requested
     * and the location subscription is made at once, so that updates flow as soon as the
     * controller emits.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Permission already granted
            locationPermissionGranted();
        } else {
            //Request permission
            requestPermissions(new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            // Made while the dialog is still open; the result handler finishes the setup.
            setupLocationObservable();
        }
    }

    /**
     * Reads the current permission state instead of grantResults. Fine or coarse location leads to
     * locationPermissionGranted; with neither, the permission layout is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager
                    .PERMISSION_GRANTED) {
                //Access permission granted
                locationPermissionGranted();
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                        .ACCESS_COARSE_LOCATION) == PackageManager
                        .PERMISSION_GRANTED) {
                    locationPermissionGranted();
                } else {
                    setupPermissionLayout();
                }
            }
        }
    }

    /**
     * A tap on the layout runs checkPermission again, which asks once more.
     */
    private void setupPermissionLayout() {
        if (mPermissionLayout != null) {
            mPermissionLayout.setVisibility(View.VISIBLE);
            mPermissionLayout.setOnClickListener(view -> {
                checkPermission();
            });
        }
    }

    /**
     * Called from several places, camera idle included, so it first needs an attached activity and
     * fine or coarse permission. It hides the permission layout, uses any current fix at once,
     * starts monitoring, rebuilds the location subscriptions and checks device settings once the
     * client is connected.
     */
    @SuppressWarnings("ResourceType")
    private void locationPermissionGranted() {
        // Camera idle can fire after the fragment is detached, when getActivity is null.
        if(getActivity() != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                            .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                //Hide the location permission layout
                if (mPermissionLayout != null) {
                    mPermissionLayout.setVisibility(View.GONE);
                }
                // Uses the controller's last fix straight away, so the pins and the user pin do
                // not wait for the next update.
                if (LocationController.INSTANCE.getCurrentLocation() != null) {
                    Location location = LocationController.INSTANCE.getCurrentLocation();
                    mMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    pinMarkersWithoutPosition();
                    if(mUserMarker == null) {
                        addProfileMarker();
                    }
                }
                LocationController.INSTANCE.startMonitoringLocation(getActivity());
                // This path reruns at every camera idle, so the subscriptions of an earlier run
                // go before new ones are made.
                if (mSubs != null) {
                    mSubs.clear();
                }
                setupLocationObservable();

                // The settings check needs a connected client; otherwise it waits for the first
                // connected emission that is true.
                if (LocationController.INSTANCE.isConnected()) {
                    checkLocationSettings();
                } else {
                    if (mSubs != null) {
                        mSubs.add(LocationController.INSTANCE.connectedObservable.subscribe(connected -> {
                            if (connected) {
                                checkLocationSettings();
                            }
                        }));
                    }
                }
            }
        }
    }

    /**
     * ResultReceiver that hands results to a settable Receiver on its handler's thread; while no
     * receiver is set, results are dropped.
     */
    class LocationResultReceiver extends ResultReceiver {
        private Receiver mReceiver;

        public LocationResultReceiver(android.os.Handler handler) {
            super(handler);
        }

        public void setReceiver(Receiver receiver) {
            mReceiver = receiver;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (mReceiver != null) {
                // Always passes 1 as what, since this receiver has only one kind of result.
                mReceiver.onReceiveResult(1, resultCode, resultData);
            }
        }
    }
}
