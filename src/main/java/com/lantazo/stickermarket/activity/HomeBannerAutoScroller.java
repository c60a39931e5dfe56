/*
 * Runnable that moves the home banner pager to its next page with animation, then posts
 * activity.autoScrollTask on the handler again after 5000 ms.
 */
package com.lantazo.stickermarket.activity;

import com.lantazo.stickermarket.utils.StickerCategory;

class HomeBannerAutoScroller implements Runnable
{
	final HomeCollectionStickerActivity activity;

	HomeBannerAutoScroller(HomeCollectionStickerActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		// With 4 items, index 3 wraps to 0, and indexes 0 to 2 each step to the next page.
		if (activity.pageIndex >= activity.pagerItems.size() - 1) {
			StickerCategory pageItem = activity.pagerItems.get(0);
			activity.pageIndex = 0;
		}
		else {
			++activity.pageIndex;
		}
		activity.stickerPager.setCurrentItem(activity.pageIndex, true);
		activity.handler.postDelayed(activity.autoScrollTask, 5000);
	}
}
