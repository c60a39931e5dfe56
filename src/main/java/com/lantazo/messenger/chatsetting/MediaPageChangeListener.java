/*
 * Keeps the details screen in step with the pager. On each page change it updates the 1-based
 * counter (page 0 of 5 shows "1 of 5"), records currentIndex for the popup menu, and refreshes the
 * time text.
 */
package com.lantazo.messenger.chatsetting;
import android.support.v4.view.ViewPager;


class MediaPageChangeListener implements ViewPager.OnPageChangeListener {
	final MediaDetailsActivity activity;

	MediaPageChangeListener(MediaDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		activity.selectedText.setText((position + 1) + " of " + activity.mediaList.size());
		activity.viewPager.setCurrentItem(position);
		activity.currentIndex = position;
		activity.updateTimeText();
	}
}
