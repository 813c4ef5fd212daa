/*
 * Binds one navigation drawer entry: setup shows the area name and makes a tap post a
 * ChangeFragmentEvent carrying the row position on the default EventBus, while setViewSelected
 * marks the row as selected or not. The badge and logout images are public fields that other code
 * reaches directly.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.ChangeFragmentEvent;
import br.com.tellerel.jogajunto.util.AndroidVersionHelper;

import org.greenrobot.eventbus.EventBus;

public class DrawerHolder extends RecyclerView.ViewHolder {

    private TextView mTextDrawer;

    public ImageView mChatBadge;
    public ImageView mImageLogout;

    private final LinearLayout holderLayout;

    public DrawerHolder(View itemView) {
        super(itemView);
        this.holderLayout = itemView.findViewById(R.id.holderLayout);
        this.mTextDrawer = itemView.findViewById(R.id.textDrawer);
        this.mChatBadge = itemView.findViewById(R.id.chatBadge);
        this.mImageLogout = itemView.findViewById(R.id.imageLogout);
        // Rows start unselected until setViewSelected changes them.
        this.mTextDrawer.setSelected(false);
    }

    public void setup(Context context, final int position, String areaName) {
        this.mTextDrawer.setText(areaName);

        // The listener is replaced on every bind, so the posted position is always the one from
        // the latest setup call.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeFragmentEvent(position));
            }
        });
    }

    public void setViewSelected(Context context, boolean isSelected){
        mTextDrawer.setSelected(isSelected);
        holderLayout.setSelected(isSelected);

        // On Lollipop and above the background is swapped explicitly, a plain yellow colour when
        // selected and the ripple selector otherwise; older versions rely only on the selected
        // state set above.
        if (AndroidVersionHelper.isLollipopOrHigher()) {
            if (isSelected){
                holderLayout.setBackgroundColor(context.getResources().getColor(R.color.text_yellow));
            } else {
                holderLayout.setBackgroundResource(R.drawable.drawer_ripple_selector);
            }
        }
    }
}
