/*
 * Starts a voice call to the row's profile, passing its getUserTableId(), trimmed first name and
 * the adapter's activity.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class DialpadCallListener implements View.OnClickListener {

	private final DialpadAdapter adapter;
	private final Profile friend;

	DialpadCallListener(DialpadAdapter adapter, Profile friend) {
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		CallStarter.startCall(friend.getUserTableId(),
				friend.getTrimmedFirstName(), adapter.activity);
	}
}
