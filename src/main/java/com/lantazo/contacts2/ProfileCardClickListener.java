/*
 * Handles friend actions and the block button for rows whose profile is in the user session. Each
 * friend action detaches this listener from the tapped view and sends its auth server request.
 * Block goes to handleBlockAction and counts as a friend only when friendship status is 1. A
 * pressed non-block tap schedules a list refresh one second later.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;

class ProfileCardClickListener implements View.OnClickListener {

	final Profile contact;
	final FriendRequestViewHolder holder;
	final ShortProfileAdapter adapter;

	ProfileCardClickListener(ShortProfileAdapter adapter, Profile contact, FriendRequestViewHolder holder) {
		this.adapter = adapter;
		this.contact = contact;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		assert contact != null;

		if (v.getId() == holder.addFriendButton.getId()) {
			v.setOnClickListener(null);
			AuthServerRequests.confirmAddFriend("ShortProfileDialog", contact.getUserIdentity(),
					contact.getUserTableId(), adapter.host.activity);
		}
		if (v.getId() == holder.removeFriendButton.getId() || v.getId() == holder.cancelRequestButton.getId()
				|| v.getId() == holder.rejectButton.getId()) {
			v.setOnClickListener(null);
			AuthServerRequests.sendFriendRemoveRequest("ShortProfileDialog", contact.getUserIdentity(),
					contact.getUserTableId());
		}

		if (v.getId() == holder.acceptButton.getId()) {
			v.setOnClickListener(null);
			AuthServerRequests
					.confirmAcceptFriend("ShortProfileDialog", contact.getUserTableId(), adapter.host.activity);
		}

		if (v.getId() == holder.blockButton.getId()) {
			// Status 1 takes the access state path with its confirm dialog; every other status
			// toggles the chat block as for a non-friend.
			adapter.handleBlockAction(contact, holder, contact.getFriendShipStatus() == 1);
		}
		if (v.isPressed() && v.getId() != holder.blockButton.getId()) {
			ShortProfileDialogFragment.handler.postDelayed(new ProfileCardNotifier(this),
					1000);
		}
	}

}
