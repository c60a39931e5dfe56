package com.lantazo.messenger.groupchat.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

/**
 * Caches the friend row's child views so lookups happen once per inflated row.
 */
class FriendViewHolder2 {

    final FriendListAdapter2 adapter;
    ProfileImageView avatar;
    TextView name, chName, hiddenName;
    ImageView rightImage;
    RelativeLayout noImageLayout, noImageLayoutChat;

    FriendViewHolder2( FriendListAdapter2 a) {
        adapter = a;
    }
}
