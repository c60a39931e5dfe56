/*
 * Logs that the account signed in on another device, then logs the user out with reason code 2.
 */
package com.lantazo.ringlite;

import com.lantazo.util.Logger;

class LoggedInElsewhereRunnable implements Runnable {

	final ProfileActivity activity;

	LoggedInElsewhereRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.debug("ProfileActivity", "LOGGED_IN_FROM_ANOTHER_DEVICE run");
		activity.logoutWithReason(2);
	}
}
