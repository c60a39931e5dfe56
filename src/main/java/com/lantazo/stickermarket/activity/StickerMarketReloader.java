/*
 * Runnable that rebuilds the sticker market's pager by calling setupPager when run.
 */
package com.lantazo.stickermarket.activity;

class StickerMarketReloader implements Runnable
{
	final StickerMarketActivity activity;

	StickerMarketReloader(StickerMarketActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.setupPager();
	}
}
