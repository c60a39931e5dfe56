/*
 * Turns the call and chat access switches of a friend row into version update requests for the
 * contact. Only enabled switches send anything, so a state set while bindAccessToggles holds a
 * switch disabled is ignored.
 */
package com.lantazo.contacts2;

import android.widget.CompoundButton;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class ProfileCardAccessSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final Profile contact;
	final ShortProfileAdapter adapter;

	ProfileCardAccessSwitchListener(ShortProfileAdapter adapter, Profile contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.isEnabled()) {
			// The call switch sends type 6 and the chat switch type 7, with 1 for checked and 0
			// for unchecked; for example, unchecking chat sends (7, 0, id). Any other view id
			// sends nothing.
			switch (buttonView.getId()) {
			case R.id.call_access:
				if (isChecked)
					AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog",
							6, 1, contact.getUserTableId());
				else
					AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog",
							6, 0, contact.getUserTableId());
				break;
			case R.id.chat_access:
				Logger.debug("ShortProfileDialog", "Chat SWITCH");
				if (isChecked)
					AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog",
							7, 1, contact.getUserTableId());
				else
					AuthServerRequests.sendVersionUpdateRequest("ShortProfileDialog",
							7, 0, contact.getUserTableId());
				break;
			}
		}
	}
}
