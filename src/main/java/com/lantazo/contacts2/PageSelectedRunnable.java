/*
 * Looks up the profile at the stored pager position in the fragment's list and asks the auth
 * server for that user's online status and user status.
 */
package com.lantazo.contacts2;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.model.Profile;

class PageSelectedRunnable implements Runnable {

	final ShortProfileDialogFragment owner;
	final int position;

	PageSelectedRunnable(ShortProfileDialogFragment fragment, int selectedPosition) {
		super();
		owner = fragment;
		position = selectedPosition;
	}

	@Override
	public void run() {
		// Position must still be a valid index into the fragment's profiles when this runs.
		Profile profile = owner.profiles.get(position).getOwner();
		AuthServerRequests.sendFriendOnlineStatusRequest(profile.getUserTableId());
		AuthServerRequests.sendUserStatusRequest(profile.getUserTableId(),
				profile.getUserIdentity());
	}
}
