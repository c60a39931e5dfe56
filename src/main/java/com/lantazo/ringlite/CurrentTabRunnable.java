/*
 * Logs the pager's current position, then runs the activity's tab-selection handling again for
 * that same page.
 */
package com.lantazo.ringlite;

import com.lantazo.util.Logger;

class CurrentTabRunnable implements Runnable {

	final ProfileActivity activity;

	CurrentTabRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.debug("CHAT_NOTIFICATION", "position:" + activity.viewPager.getCurrentItem());

		activity.onTabSelected(activity.viewPager.getCurrentItem());
	}
}
