/*
 * Restores the pager tab. The user's own profile always opens on page 0. Other profiles open on
 * the tab saved under prefLastSelectedTab, which defaults to 0.
 */
package com.lantazo.ringlite;

import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

class SelectLastTabRunnable implements Runnable {

	final ProfileActivity activity;

	SelectLastTabRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.debug("GALLERY_IMAGE", "setSelectedPage>>>" + FeedPrefs.getInt("prefLastSelectedTab", 0));
		if (activity.isOwnProfile) {
			activity.viewPager.setCurrentItem(0);
		} else {
			activity.viewPager.setCurrentItem(FeedPrefs.getInt("prefLastSelectedTab", 0));
		}
	}
}
