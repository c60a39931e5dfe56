/*
 * Runnable that asks the collection screen it was built with to refresh its stickers each time it
 * runs.
 */
package com.lantazo.stickermarket.activity;

class CollectionStickerReloader implements Runnable
{
	final CollectionStickerActivity activity;

	CollectionStickerReloader(CollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.refreshStickers();
	}
}
