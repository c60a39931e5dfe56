/*
 * Starts a video call when the row's video button is tapped. It plays the shared click animation
 * on that button, calls refreshIfShowing on the dialog fragment, then passes the id and trimmed
 * first name to the call starter.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class VideoAvatarClickListener implements View.OnClickListener {

	final Profile contact;
	final FriendRequestViewHolder holder;
	final ShortProfileAdapter adapter;

	VideoAvatarClickListener(ShortProfileAdapter adapter, FriendRequestViewHolder holder, Profile contact) {
		this.adapter = adapter;
		this.holder = holder;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		adapter.playClickAnimation(holder.videoCallButton);
		ShortProfileDialogFragment.refreshIfShowing();
		CallStarter.startVideoCall(contact.getUserTableId(),
				contact.getTrimmedFirstName(), adapter.host.activity);
	}
}
