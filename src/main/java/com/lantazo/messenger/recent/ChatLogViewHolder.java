/*
 * Looks up a list row's name, id text, profile image and check-mark views once, in the
 * constructor, so SearchFriendAdapter can bind them by field instead of repeating findViewById
 * calls.
 */
package com.lantazo.messenger.recent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ringlite.R;
import com.lantazo.widgets.ProfileImageView;

public class ChatLogViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView idText;
    public final ProfileImageView profileImage;
    /**
     * Repeats the row view given to the constructor, which the base class also stores.
     */
    public final View itemView;
    final ImageView checkBox;
    final SearchFriendAdapter owner;

    public ChatLogViewHolder(SearchFriendAdapter adapter, View itemView) {
        super(itemView);
        this.owner = adapter;
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        idText = (TextView) itemView.findViewById(R.id.id_tv);
        profileImage = (ProfileImageView) itemView.findViewById(R.id.contacts_profileImageView);
        this.itemView = itemView;
        checkBox = (ImageView) itemView.findViewById(R.id.checkBox1);
    }
}
