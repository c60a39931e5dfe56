/*
 * Swipe callback that answers each swipe gesture by asking the home collection screen to fetch
 * stickers.
 */
package com.lantazo.stickermarket.activity;

import com.lantazo.stickermarket.bottomswiper.SwipeListener;

class HomeCollectionSwipeCallback implements SwipeListener
{
	final HomeCollectionStickerActivity activity;

	HomeCollectionSwipeCallback(HomeCollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void onSwipe()
	{
		activity.fetchStickers();
	}
}
