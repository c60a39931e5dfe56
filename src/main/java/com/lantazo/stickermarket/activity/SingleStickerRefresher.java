/*
 * Runnable that smoothly scrolls the single-sticker pager view to the activity's selected index,
 * reading that index when it runs rather than when it is created.
 */
package com.lantazo.stickermarket.activity;

class SingleStickerRefresher implements Runnable
{
	final SingleStickerActivity activity;

	SingleStickerRefresher(SingleStickerActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.pagerView.getLayoutManager().smoothScrollToPosition(activity.pagerView, null, activity.selectedIndex);
	}
}
