/*
 * Holds the row views DialogFriendListAdapter finds once per inflated row, so recycled rows skip
 * the lookups; it also keeps the adapter that made it.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

class DialogFriendViewHolder {

    final DialogFriendListAdapter adapter;
    ProfileImageView avatar;
    TextView name, chName, hiddenName;
    ImageView rightImage;
    RelativeLayout noImageLayout, noImageLayoutChat;

    DialogFriendViewHolder( DialogFriendListAdapter a) {
        adapter = a;
    }
}
