/*
 * Starts the logout screen only when the stored logout reason is from 1 to 4. A reason of 0, -1,
 * or 5 and above does nothing.
 */
package com.lantazo.ringlite;

class LogoutCheckRunnable implements Runnable {

	final ProfileActivity activity;

	LogoutCheckRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.logoutReason > 0 && activity.logoutReason < 5) {
			LogoutActivity.startWithReason(activity, activity.logoutReason);
		}
	}
}
