package com.lantazo.ringlite;

class ProfileRefreshRunnable implements Runnable {

	final ProfileActivity activity;

	ProfileRefreshRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	/**
	 * The header's name and the profile images are set on the UI thread, as upload replies call
	 * refreshProfile on the network thread.
	 */
	@Override
	public void run() {
		activity.nameText.setText(activity.profile.getFirstName());
		activity.loadProfileImages();
	}
}
