/*
 * Holds the layout of the row that opens search; NoChatAdapter sets the click listener on the
 * whole item view and not on this field.
 */
package com.lantazo.messenger.chatlog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantazo.ringlite.R;

public class NoChatMoreViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout moreLayout;

    public NoChatMoreViewHolder(View itemView) {
        super(itemView);
        moreLayout = (RelativeLayout) itemView.findViewById(R.id.no_chat_with_more);

    }
}
