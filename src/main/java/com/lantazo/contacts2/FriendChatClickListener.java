/*
 * On tap, asks the dialog to open a chat with the card's profile, passing its user table id, its
 * trimmed first name and the chat button view.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;

class FriendChatClickListener implements View.OnClickListener {

	final ShortProfileDialog owner;
	final Profile profile;
	final ProfileViewHolder holder;

	FriendChatClickListener(ShortProfileDialog dialog, Profile profileItem, ProfileViewHolder viewHolder) {
		super();
		owner = dialog;
		profile = profileItem;
		holder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		owner.openChat(profile.getUserTableId(), profile.getTrimmedFirstName(),
				holder.chatButton);
	}
}
