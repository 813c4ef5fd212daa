/*
 * Shows chat messages in a RecyclerView, choosing a bubble layout per message by whether an
 * operator sent it. A Builder copies the messages out of a ChatResponseModel and supplies the
 * Context. The adapter reads that list for counts, view types and binding, and hands each message
 * and the context to a ChatHolder. A null list shows zero rows.
 */
package br.com.tellerel.jogajunto.view.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.chat.ChatMessageModel;
import br.com.tellerel.jogajunto.data.model.chat.ChatResponseModel;
import br.com.tellerel.jogajunto.view.adapter.BaseAdapter;
import br.com.tellerel.jogajunto.view.adapter.holder.ChatHolder;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ChatAdapter extends BaseAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    // View-type codes returned by getItemViewType and switched on in onCreateViewHolder; an
    // operator message maps to 1, the bot bubble.
    private static final int HOLDER_BUBBLE_BOT = 1;
    private static final int HOLDER_BUBBLE_ME = 0;

    private Context context;
    private ArrayList<ChatMessageModel> mSource;

    private ChatAdapter(Builder builder) {
        mSource = builder.mSource;
        context = builder.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ChatHolder holder = null;

        switch (viewType) {
            case HOLDER_BUBBLE_ME:
                View bubbleMeView = inflater.inflate(R.layout.holder_chat_bubble_me, parent, false);
                holder = new ChatHolder(bubbleMeView);
                break;
            case HOLDER_BUBBLE_BOT:
                View bubbleBotView = inflater.inflate(R.layout.holder_chat_bubble_bot, parent, false);
                holder = new ChatHolder(bubbleBotView);
                break;
            // getItemViewType returns only the two codes above, so this branch is never reached
            // from this adapter's own types.
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatHolder chatHolder = (ChatHolder) holder;
        // The position indexes the copied list directly, so row order is list order.
        ChatMessageModel message = mSource.get(position);
        chatHolder.setup(context, message);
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
        return mSource != null ? mSource.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = HOLDER_BUBBLE_ME;

        // Guards a null or empty list. Otherwise the message at this position decides, for example
        // an operator message gives 1.
        if(mSource != null && mSource.size() > 0) {
            ChatMessageModel message = mSource.get(position);
            type = message.isFromOperator() ? HOLDER_BUBBLE_BOT : HOLDER_BUBBLE_ME;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not message identity.
        return position;
    }

    public static class Builder {

        private ArrayList<ChatMessageModel> mSource;
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Only the first argument is read. A ChatResponseModel with a non-null message list is
         * copied into a new ArrayList, and anything else leaves the source null. Calling with no
         * arguments throws at objs[0].
         */
        public Builder setSource(Object... objs) {
            mSource = objs[0] instanceof ChatResponseModel ? ((ChatResponseModel) objs[0]).getChatMessages() != null ?
                    new ArrayList<>(((ChatResponseModel) objs[0]).getChatMessages()) : null : null;
            return this;
        }

        public ChatAdapter build() {
            return new ChatAdapter(this);
        }
    }
}
