/*
 * Fills the navigation drawer with area names from a string array chosen by the signed-in user's
 * access type, and tracks which row is highlighted. Each bound holder is remembered, so
 * setHolderEnabled can re-highlight rows on screen without a rebind, while onBindViewHolder
 * applies the same selection on fresh binds. The second-to-last row shows a chat badge when the
 * newest message is later than the user's last chat access, and the last row shows a logout icon.
 * updateChatIndicator refreshes those times and rebuilds the list.
 */
package br.com.tellerel.jogajunto.view.adapter.drawer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.chat.ChatMessageModel;
import br.com.tellerel.jogajunto.data.model.chat.ChatResponseModel;
import br.com.tellerel.jogajunto.view.adapter.BaseAdapter;
import br.com.tellerel.jogajunto.view.adapter.holder.DrawerHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class DrawerAdapter extends BaseAdapter {

    private static final String TAG = DrawerAdapter.class.getSimpleName();

    private Context context;
    private WeakReference<BaseActivity> activity;
    private ArrayList<DrawerHolder> mHolderArray;
    private ArrayList<String> areas;
    /**
     * Highlighted row index; it starts at 0, so the first area is selected until setHolderEnabled
     * changes it.
     */
    private int mAreaSelected;
    /**
     * Both are in milliseconds and stay 0 until updateChatIndicator runs, and a zero reference
     * time keeps the badge hidden.
     */
    private long mLastMessageMillis;
    private long mChatAccessesReferenceMillis;

    public DrawerAdapter(BaseActivity activity) {
        this.activity = new WeakReference<>(activity);
        this.context = this.activity.get();
        this.mHolderArray = new ArrayList<>();

        // Builds the area list here because getItemCount reads it unguarded.
        generateDrawerSourceArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_drawer, parent, false);

        return new DrawerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrawerHolder drawerHolder = (DrawerHolder) holder;
        // A rebound holder is listed once.
        if (!mHolderArray.contains(drawerHolder)) {
            mHolderArray.add(drawerHolder);
        }

        // With 6 areas, only position 4 can show the badge. A last message at 2000 with a
        // reference of 1000 shows it, while a reference of 0 hides it.
        drawerHolder.mChatBadge.setVisibility(
                position == (areas.size() - 2) ?
                        (mLastMessageMillis > mChatAccessesReferenceMillis &&
                                mChatAccessesReferenceMillis != 0) ? View.VISIBLE : View.GONE : View.GONE);

        // With 6 areas, only position 5 gets the logout icon.
        drawerHolder.mImageLogout.setVisibility(position == (areas.size() - 1) ? View.VISIBLE : View.GONE);

        drawerHolder.setup(context, position, areas.get(position));
        // Selection is set both ways on each bind, because a reused holder may still show another
        // row's state.
        if (position == mAreaSelected) {
            drawerHolder.setViewSelected(context, true);
        } else {
            drawerHolder.setViewSelected(context, false);
        }

    }

    public void setHolderEnabled(int pos) {
        mAreaSelected = pos;
        // A holder is matched by the position it shows now, not by when it was listed.
        for (int i = 0; i < mHolderArray.size(); i++) {
            if (mHolderArray.get(i).getAdapterPosition() == pos) {
                mHolderArray.get(i).setViewSelected(context, true);
            } else {
                mHolderArray.get(i).setViewSelected(context, false);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((DrawerHolder) holder).setViewSelected(context, false);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void updateChatIndicator(ChatResponseModel chatResponseModel) {
        // A null or empty message list leaves the times and the area list unchanged.
        if (chatResponseModel.getChatMessages() != null && chatResponseModel.getChatMessages().size() > 0) {
            ArrayList<ChatMessageModel> chatMessages = chatResponseModel.getChatMessages();
            // getChatMessages sorts the newest message first.
            mLastMessageMillis = chatMessages.get(0).getMilliDate();
            mChatAccessesReferenceMillis = UserController.INSTANCE.getChatAreaAccessedMillis();
            // Rebuilds the areas, which also picks up a changed access type, and then refreshes
            // every row.
            generateDrawerSourceArray();
            notifyDataSetChanged();
        }
    }

    private void generateDrawerSourceArray() {
        areas = new ArrayList<>();

        String accessType = UserController.INSTANCE.getAuthInfo() != null ?
                UserController.INSTANCE.getAuthInfo().getAccessType() : null;
        // An access type containing "Vendedor" selects the vendor array. No auth info, or any
        // other type, selects the default drawer array.
        if (accessType != null && accessType.contains("Vendedor")) {
            areas.addAll(Arrays.asList(context.getResources().getStringArray(R.array.drawer_vendor)));
        } else {
            areas.addAll(Arrays.asList(context.getResources().getStringArray(R.array.drawer)));
        }
    }

}
