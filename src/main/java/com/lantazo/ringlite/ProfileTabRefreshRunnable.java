package com.lantazo.ringlite;

/**
 * Resets the tab state, then redraws the second tab only if the pager is showing page 1.
 */
class ProfileTabRefreshRunnable implements Runnable {

	final ProfileActivity activity;

	ProfileTabRefreshRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.clearTabState();

		if (activity.viewPager.getCurrentItem() == 1) {
			activity.showSecondTab();
		}
	}
}
