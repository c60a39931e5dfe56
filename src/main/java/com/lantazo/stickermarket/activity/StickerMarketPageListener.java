package com.lantazo.stickermarket.activity;

import android.support.v4.view.dg;

class StickerMarketPageListener implements dg
{
	final StickerMarketActivity activity;

	StickerMarketPageListener(StickerMarketActivity activity)
	{
		this.activity = activity;
	}

	public void a(int position, float offset, int offsetPixels) {
	}

	/**
	 * Every b callback refreshes the current tab; the other two callbacks do nothing.
	 */
	public void b(int position) {
		activity.refreshCurrentTab();
	}

	public void a(int state) {
	}
}
