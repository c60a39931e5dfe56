/*
 * Handles the friend action buttons and the block button of rows whose profile is not in the user
 * session. Add, remove, cancel, reject and accept each detach this listener from the tapped view
 * and send the matching auth server request. Block always takes the adapter's non-friend path,
 * which toggles the chat block. A pressed non-block tap also schedules a list refresh event one
 * second later.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;

class NonSessionProfileActionClickListener implements View.OnClickListener {

	final Profile contact;
	final FriendRequestViewHolder holder;
	final ShortProfileAdapter adapter;

	NonSessionProfileActionClickListener(ShortProfileAdapter adapter, Profile contact, FriendRequestViewHolder holder) {
		this.adapter = adapter;
		this.contact = contact;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		assert contact != null;
		if (v.getId() == holder.addFriendButton.getId()) {
			// Detaching first means repeat taps send nothing more until the row is bound again.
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
			adapter.handleBlockAction(contact, holder, false);
		}
		if (v.isPressed() && v.getId() != holder.blockButton.getId()) {
			ShortProfileDialogFragment.handler.postDelayed(new ProfileActionNotifier(this),
					1000);
		}
	}

}
