/*
 * Runnable that, once the activity's sticker adapter is set, smoothly scrolls the sticker list
 * toward the position equal to the current sticker count.
 */
package com.lantazo.stickermarket.activity;

class CollectionStickerUpdater implements Runnable
{
	final CollectionStickerActivity activity;

	CollectionStickerUpdater (CollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		if (activity.stickerAdapter != null && activity.stickerAdapter != null) {
			activity.stickerList.getLayoutManager().smoothScrollToPosition(activity.stickerList, null, activity.stickers.size());
		}
	}
}
