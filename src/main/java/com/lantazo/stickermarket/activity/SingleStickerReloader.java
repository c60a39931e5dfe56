/*
 * Runnable wrapper that calls markComplete on the single-sticker screen each time it runs.
 */
package com.lantazo.stickermarket.activity;

class SingleStickerReloader implements Runnable
{
	final SingleStickerActivity activity;

	SingleStickerReloader(SingleStickerActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.markComplete();
	}
}
