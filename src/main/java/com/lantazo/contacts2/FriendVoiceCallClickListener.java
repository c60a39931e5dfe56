/*
 * On tap, animates the card's voice-call button through the dialog and then starts a voice call
 * using the profile's user table id, trimmed first name and the dialog's static activity.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class FriendVoiceCallClickListener implements View.OnClickListener {

	final ShortProfileDialog owner;
	final ProfileViewHolder holder;
	final Profile profile;

	FriendVoiceCallClickListener(ShortProfileDialog dialog, ProfileViewHolder viewHolder, Profile profileItem) {
		super();
		owner = dialog;
		holder = viewHolder;
		profile = profileItem;
	}

	@Override
	public void onClick(View v) {
		owner.animateView(holder.voiceCallButton);
		CallStarter.startCall(profile.getUserTableId(),
				profile.getTrimmedFirstName(), ShortProfileDialog.activity);
	}
}
