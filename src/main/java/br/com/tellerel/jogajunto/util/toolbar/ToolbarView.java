/*
 * Top bar view that inflates its view_toolbar layout into itself and binds the menu icon.
 */
package br.com.tellerel.jogajunto.util.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The app's top bar: the drawer's menu icon and the current area's name.
 */
public class ToolbarView extends RelativeLayout {

    @BindView(R.id.iconMenu)
    ImageView iconMenu;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this makes the layout's views children of the toolbar, where
        // ButterKnife.bind then finds iconMenu.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        ButterKnife.bind(this);
    }
}
