/*
 * Wires MainActivity's view fields and two click handlers to views found by id, and undoes both on
 * unbind. The constructor fills each field and attaches debounced listeners that forward clicks to
 * the activity's preventClicks and openOrCloseDrawer. It keeps the two clicked views so that
 * unbind can detach their listeners. unbind nulls the target first, so a second call throws, and
 * then it clears the fields and listeners.
 */
package br.com.tellerel.jogajunto.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.toolbar.ToolbarView;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Views that get click listeners here, held so unbind can remove those listeners. The menu
     * icon has no field on the activity, so this is the only reference kept to it.
     */
    private View drawerBackgroundLayoutView;
    private View iconMenuView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches from the window's decor view, so the layout must already be inflated when this
        // runs, because a required id that is not found makes the lookup fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ToolbarView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LinearLayout.class);
        target.mDrawerRecycler = Utils.findRequiredViewAsType(source, R.id.navRecyclerView, "field 'mDrawerRecycler'", RecyclerView.class);
        // One view serves as both a field and a click target, so it is found once, cast to
        // RelativeLayout, and then given its listener.
        View view = Utils.findRequiredView(source, R.id.drawerBackgroundLayout, "field 'mDrawerBackgroundLayout' and method 'preventClicks'");
        target.mDrawerBackgroundLayout = Utils.castView(view, R.id.drawerBackgroundLayout, "field 'mDrawerBackgroundLayout'", RelativeLayout.class);
        drawerBackgroundLayoutView = view;
        // Clicks on the drawer background go to preventClicks, and the debouncing listener ignores
        // rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
            target.preventClicks();
            }
        });
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mTextArea = Utils.findRequiredViewAsType(source, R.id.textArea, "field 'mTextArea'", FontTextView.class);
        target.mMapHolder = Utils.findRequiredViewAsType(source, R.id.map_holder, "field 'mMapHolder'", FrameLayout.class);
        target.mFragmentHolder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'mFragmentHolder'", FrameLayout.class);
        // The menu icon is bound only for its click, which forwards to openOrCloseDrawer.
        view = Utils.findRequiredView(source, R.id.iconMenu, "method 'openOrCloseDrawer'");
        iconMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
            target.openOrCloseDrawer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mLoadingLayout = null;
        target.mDrawerRecycler = null;
        target.mDrawerBackgroundLayout = null;
        target.mDrawerLayout = null;
        target.mTextArea = null;
        target.mMapHolder = null;
        target.mFragmentHolder = null;

        // Removing the listeners drops the anonymous classes, which capture the activity, from the
        // views.
        drawerBackgroundLayoutView.setOnClickListener(null);
        drawerBackgroundLayoutView = null;
        iconMenuView.setOnClickListener(null);
        iconMenuView = null;
    }
}
