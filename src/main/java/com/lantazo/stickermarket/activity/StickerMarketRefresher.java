/*
 * Runnable that calls refreshCurrentTab on the sticker market screen each time it runs.
 */
package com.lantazo.stickermarket.activity;

class StickerMarketRefresher implements Runnable
{
	final StickerMarketActivity activity;

	StickerMarketRefresher(StickerMarketActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.refreshCurrentTab();
	}
}
