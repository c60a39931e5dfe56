/*
 * Caches one friend row's child views so recycled rows skip repeated lookups.
 */
package com.lantazo.messenger.groupchat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.widgets.ProfileImageView;

class FriendViewHolder {
	TextView nameText,idText,uidText;
	ProfileImageView avatar;
	ImageView rightImage;
	View bottomBar;
}
