/*
 * Runnable that, once the home screen's sticker adapter exists, smoothly scrolls its sticker list
 * toward the position equal to the number of loaded stickers.
 */
package com.lantazo.stickermarket.activity;

class HomeCollectionRefresher implements Runnable
{
	final HomeCollectionStickerActivity activity;

	HomeCollectionRefresher(HomeCollectionStickerActivity activity)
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
