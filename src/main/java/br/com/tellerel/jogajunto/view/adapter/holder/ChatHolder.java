/*
 * Holds one chat message row: the constructor finds the message text view once, and setup writes
 * the message of each bound model into it.
 */
package br.com.tellerel.jogajunto.view.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.chat.ChatMessageModel;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

public class ChatHolder extends RecyclerView.ViewHolder{

    private FontTextView textMessage;

    public ChatHolder(View itemView) {
        super(itemView);
        this.textMessage = itemView.findViewById(R.id.textMessage);
    }

    public void setup(Context context, ChatMessageModel messageModel) {
            this.textMessage.setText(messageModel.getMessage());
    }
}
