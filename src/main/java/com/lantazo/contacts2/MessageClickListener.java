/*
 * Starts a chat with the contact through startChat, passing the row's chat button for the phone
 * click animation; the adapter binds it for profiles not found in the user session.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;

class MessageClickListener implements View.OnClickListener {

	final Profile contact;
	final FriendRequestViewHolder holder;
	final ShortProfileAdapter adapter;

	MessageClickListener(ShortProfileAdapter adapter, Profile contact, FriendRequestViewHolder holder) {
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
