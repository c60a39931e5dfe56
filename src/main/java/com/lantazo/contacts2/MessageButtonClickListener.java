/*
 * Opens a chat with the contact from a session-profile row, passing the row's chat button so
 * startChat can animate it on phones.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;

class MessageButtonClickListener implements View.OnClickListener {
	final Profile contact;
	final FriendRequestViewHolder holder;
	final ShortProfileAdapter adapter;

	MessageButtonClickListener(ShortProfileAdapter adapter, Profile contact, FriendRequestViewHolder holder) {
		this.adapter = adapter;
		this.contact = contact;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		adapter.startChat(adapter.host.activity, contact.getUserTableId(), contact.getTrimmedFirstName(),
				holder.chatButton);
	}
}
