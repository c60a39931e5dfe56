/*
 * Starts a voice call when the row's voice button is tapped. It plays the shared click animation
 * on that button, calls refreshIfShowing on the dialog fragment, then passes the id and trimmed
 * first name to the call starter.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class VoiceAvatarClickListener implements View.OnClickListener {

	final Profile contact;
	final FriendRequestViewHolder holder;
	final ShortProfileAdapter adapter;

	VoiceAvatarClickListener(ShortProfileAdapter adapter, FriendRequestViewHolder holder, Profile contact) {
		this.adapter = adapter;
		this.holder = holder;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		adapter.playClickAnimation(holder.voiceCallButton);
		ShortProfileDialogFragment.refreshIfShowing();
		CallStarter.startCall(contact.getUserTableId(),
				contact.getTrimmedFirstName(), adapter.host.activity);
	}
}
