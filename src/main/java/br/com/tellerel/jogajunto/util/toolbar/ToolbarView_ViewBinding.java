/*
 * Binds the toolbar's menu icon view into a ToolbarView field and clears it again on unbind. The
 * one-argument constructor searches the target itself for the view. unbind nulls the target before
 * anything else, so a second call throws.
 */
package br.com.tellerel.jogajunto.util.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import br.com.tellerel.jogajunto.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ToolbarView_ViewBinding implements Unbinder {
    private ToolbarView target;

    @UiThread
    public ToolbarView_ViewBinding(ToolbarView target) {
        this(target, target);
    }

    @UiThread
    public ToolbarView_ViewBinding(ToolbarView target, View source) {
        this.target = target;

        target.iconMenu = Utils.findRequiredViewAsType(source, R.id.iconMenu, "field 'iconMenu'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolbarView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconMenu = null;
    }
}
