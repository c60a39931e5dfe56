package com.lantazo.stickermarket.activity;

import android.support.v4.view.ViewPager;

class StickerMarketPageListener implements ViewPager.OnPageChangeListener
{
	final StickerMarketActivity activity;

	StickerMarketPageListener(StickerMarketActivity activity)
	{
		this.activity = activity;
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	/**
	 * Every onPageSelected callback refreshes the current tab; the other two callbacks do nothing.
	 */
	public void onPageSelected(int position) {
		activity.refreshCurrentTab();
	}

	public void onPageScrollStateChanged(int state) {
	}
}
