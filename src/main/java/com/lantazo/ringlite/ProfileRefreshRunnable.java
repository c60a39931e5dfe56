package com.lantazo.ringlite;

class ProfileRefreshRunnable implements Runnable {

	final ProfileActivity activity;

	ProfileRefreshRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loading the profile images waits until this runnable is run.
	 */
	@Override
	public void run() {
		activity.loadProfileImages();
	}
}
