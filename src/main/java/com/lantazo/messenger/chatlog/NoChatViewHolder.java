/*
 * Caches the name text, a second text view and the profile image of a contact row; NoChatAdapter
 * fills name and image and leaves chatName as it is.
 */
package com.lantazo.messenger.chatlog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class NoChatViewHolder extends RecyclerView.ViewHolder {
    public final TextView name, chatName;
    public final ProfileImageView image;


    public NoChatViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.no_chat_name);
        chatName = (TextView) itemView.findViewById(R.id.text_view_name_ch);
        image = (ProfileImageView) itemView.findViewById(R.id.no_chat_image);

    }
}
