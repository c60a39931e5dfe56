/*
 * Runnable that calls refreshStickers on the home collection screen it was created for.
 */
package com.lantazo.stickermarket.activity;

class HomeCollectionReloader implements Runnable
{
	final HomeCollectionStickerActivity activity;

	HomeCollectionReloader(HomeCollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.refreshStickers();
	}
}
