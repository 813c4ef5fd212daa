/*
 * Hosts the home map and one area screen at a time, switching between them on ChangeFragmentEvent
 * posts from the default bus. The home fragment lives in map_holder and stays there. Other areas
 * replace the fragment in holder, and showArea toggles which container is visible. A chat-history
 * request feeds the drawer adapter's chat indicator; it repeats each time the drawer opens, and
 * its subscription is kept so only one runs. onActivityResult forwards camera results to the
 * shared PDVDetailFragment and falls back to a default location when location settings are
 * declined.
 */
package br.com.tellerel.jogajunto.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.ChangeFragmentEvent;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.LocationController;
import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;
import br.com.tellerel.jogajunto.util.Areas;
import br.com.tellerel.jogajunto.util.toolbar.ToolbarView;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.view.adapter.drawer.DrawerAdapter;
import br.com.tellerel.jogajunto.view.chat.ChatFragment;
import br.com.tellerel.jogajunto.view.gallery.PhotoGalleryFragment;
import br.com.tellerel.jogajunto.view.home.HomeFragment;
import br.com.tellerel.jogajunto.view.home.pdv.PDVDetailFragment;
import br.com.tellerel.jogajunto.view.login.LoginActivity;
import br.com.tellerel.jogajunto.view.quiz.QuizFragment;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The main screen: the toolbar, the drawer with the areas of the user's access type, the home map
 * (kept in map_holder) and the other areas' screens (in holder).
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult for the location-settings prompt.
     */
    private static final int REQUEST_CHECK_SETTINGS = 99;

    ToolbarView mToolbar;
    LinearLayout mLoadingLayout;
    RecyclerView mDrawerRecycler;
    RelativeLayout mDrawerBackgroundLayout;
    DrawerLayout mDrawerLayout;
    FontTextView mTextArea;
    FrameLayout mMapHolder;
    FrameLayout mFragmentHolder;

    /**
     * Kept public on the activity so the camera result, which comes back here, reaches this same
     * fragment instance.
     */
    public PDVDetailFragment mPDVDetailFragment;

    private DrawerAdapter mDrawerAdapter;
    /**
     * The running chat-indicator request. Each new request replaces it, and onDestroy cancels it.
     */
    private Subscription mChatSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mPDVDetailFragment = new PDVDetailFragment();
        mDrawerAdapter = new DrawerAdapter(this);
        mDrawerRecycler.setLayoutManager(new LinearLayoutManager(this));
        mDrawerRecycler.setAdapter(mDrawerAdapter);
        mLoadingLayout.setVisibility(View.GONE);

        // On recreation the fragment manager restores the home fragment, so it is added only on a
        // fresh start; otherwise a second map would be added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.map_holder, new HomeFragment()).commit();
        }
        // Runs on every creation, so the activity opens on home with drawer position 0 marked, and
        // any area fragment restored into holder is removed.
        showArea(Areas.HOME, 0);
        // Paired with the unregister in onDestroy; without it, the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        requestChatIndicator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending reply that would otherwise update the drawer adapter of a destroyed
        // activity.
        if (mChatSub != null) mChatSub.unsubscribe();
    }

    protected void preventClicks() {
        // Taps on the drawer's background must not reach the screen below it.
    }

    protected void openOrCloseDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Refreshes the chat indicator only on opening, so the drawer shows a current value.
            requestChatIndicator();
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Subscribe
    public void onMessageEvent(ChangeFragmentEvent event) {
        // The access type picks the area list. Any type containing "Vendedor" uses drawer_vendor,
        // and a missing user or type uses drawer. event.getPos() indexes that array, so posted
        // positions must follow its order.
        UserAuthModel user = UserController.INSTANCE.getAuthInfo();
        String accessType = user != null ? user.getAccessType() : null;
        String[] areas = getResources().getStringArray(accessType != null && accessType.contains("Vendedor") ? R.array.drawer_vendor : R.array.drawer);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        Areas area = Areas.getEnumForString(areas[event.getPos()]);
        // Logout clears both controllers' state before going to the login screen. Finishing means
        // back cannot return here.
        if (area == Areas.LOGOUT) {
            UserController.INSTANCE.logout();
            QuizController.INSTANCE.logout();
            changeActivityWithFinish(this, LoginActivity.class);
        } else {
            showArea(area, event.getPos());
        }
    }

    /**
     * Shows the area's name and passes its drawer position to the adapter, then swaps the visible
     * container.
     */
    private void showArea(Areas area, int position) {
        mTextArea.setText(area.getName());
        mDrawerAdapter.setHolderEnabled(position);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.holder);
        if (area == Areas.HOME) {
            // Home removes any area fragment but leaves the map fragment in map_holder alive, only
            // hiding the other container.
            if (current != null) getSupportFragmentManager().beginTransaction().remove(current).commit();
            mMapHolder.setVisibility(View.VISIBLE);
            mFragmentHolder.setVisibility(View.GONE);
            return;
        }
        // Quiz and gallery get their own screens, and every other non-home area gets the chat
        // screen. Each switch builds a new fragment, so an area's screen starts afresh.
        Fragment screen = area == Areas.QUIZ ? new QuizFragment() : area == Areas.GALLERY ? new PhotoGalleryFragment() : new ChatFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.holder, screen).commit();
        mMapHolder.setVisibility(View.GONE);
        mFragmentHolder.setVisibility(View.VISIBLE);
    }

    private void requestChatIndicator() {
        // Cancelling the previous request first means overlapping drawer openings never leave two
        // replies racing to set the indicator.
        if (mChatSub != null) mChatSub.unsubscribe();
        mChatSub = JogaJuntoApiService.INSTANCE.getChatAPI()
                .retrieveChatHistory(getString(R.string.auth_token), UserController.INSTANCE.getUserEmail(), UserController.INSTANCE.getUserPassword())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mDrawerAdapter::updateChatIndicator, throwable -> Timber.e(throwable, "chat indicator error"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests are started on this activity by its fragments, so their results come here.
        if (requestCode == PDVDetailFragment.PICK_CAMERA) {
            mPDVDetailFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode != RESULT_OK) {
            LocationController.INSTANCE.setDefaultLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only otherwise takes the normal back step.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
