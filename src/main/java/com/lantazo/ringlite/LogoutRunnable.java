/*
 * Opens LogoutActivity with the activity's logout reason only when that reason is between 1 and 4
 * inclusive. Other values are ignored.
 */
package com.lantazo.ringlite;

class LogoutRunnable implements Runnable {

	final ProfileActivity activity;

	LogoutRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.logoutReason > 0 && activity.logoutReason < 5) {
			LogoutActivity.startWithReason(activity, activity.logoutReason);
		}
	}
}
