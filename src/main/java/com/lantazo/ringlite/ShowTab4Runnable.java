package com.lantazo.ringlite;

/**
 * Logs the user out by calling logoutWithReason with reason code 4.
 */
class ShowTab4Runnable implements Runnable {

	final ProfileActivity activity;

	ShowTab4Runnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.logoutWithReason(4);
	}
}
