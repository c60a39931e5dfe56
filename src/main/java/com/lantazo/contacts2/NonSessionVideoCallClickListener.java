/*
 * Starts a video call to the contact from a row whose profile is not in the user session, first
 * calling refreshIfShowing on the dialog fragment; unlike the session variant it plays no click
 * animation.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.model.Profile;
import com.lantazo.voicecall.CallStarter;

class NonSessionVideoCallClickListener implements View.OnClickListener {

	final Profile contact;
	final ShortProfileAdapter adapter;

	NonSessionVideoCallClickListener(ShortProfileAdapter adapter, Profile contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		ShortProfileDialogFragment.refreshIfShowing();
		CallStarter.startVideoCall(contact.getUserTableId(),
				contact.getTrimmedFirstName(), adapter.host.activity);
	}
}
