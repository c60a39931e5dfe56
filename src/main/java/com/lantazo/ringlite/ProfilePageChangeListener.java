/*
 * Reacts only to page selection. It saves the chosen tab, resets the tab state, collapses an open
 * search view and shows the content of the matching tab.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

class ProfilePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final ProfileActivity activity;

	ProfilePageChangeListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		Logger.debug("ProfileActivity", "" + position);
		// SelectLastTabRunnable reads this key to restore the tab on other users' profiles.
		FeedPrefs.putInt("prefLastSelectedTab", position);

		// The tab state is cleared before any tab is shown. A position outside 0 to 2 is therefore
		// saved and cleared but shows nothing.
		activity.clearTabState();

		switch (position) {
		case 0:
			// On each of the three tabs, the search view collapses only when it exists and its
			// layout is visible.
			if (activity.searchView != null && activity.searchLayout.getVisibility() == View.VISIBLE) {
				activity.searchView.setExpanded(false);
			}
			activity.showFirstTab();
			break;
		case 1:
			if (activity.searchView != null && activity.searchLayout.getVisibility() == View.VISIBLE) {
				activity.searchView.setExpanded(false);
			}
			activity.showSecondTab();
			break;
		case 2:
			if (activity.searchView != null && activity.searchLayout.getVisibility() == View.VISIBLE) {
				activity.searchView.setExpanded(false);
			}
			activity.showThirdTab();
			break;
		}

	}
}
