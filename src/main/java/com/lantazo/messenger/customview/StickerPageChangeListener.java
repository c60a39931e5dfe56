/*
 * Keeps the category tab strip in step with the sticker pager. Each newly selected page is mapped
 * to its category id, the tab holder stored for that id is looked up in the panel, and the panel's
 * selectCategory is called. For category 0, the page view tagged with that id is also refreshed
 * through the pager adapter.
 */
package com.lantazo.messenger.customview;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.util.Logger;

class StickerPageChangeListener implements ViewPager.OnPageChangeListener {
	final StickerEmoticonPanel owner;

	StickerPageChangeListener(StickerEmoticonPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The id comes from getCategoryId and the category from getSticker; both are logged side
		// by side for comparison.
		final int catId = owner.stickerPagerAdapter.getCategoryId(position);
		final StickerCategory category = owner.stickerPagerAdapter
				.getSticker(position);
		Logger.debug("StickerEmoticonMultimediaPanel",
				"onPageSelected called: " + position + ":catId:" + catId
						+ ":VS:" + category.getCategoryId());

		CategoryTabHolder tab = owner.categoryHolders.get(catId);
		owner.selectCategory(category, tab, position,
				"onPageSelected");
		// Category 0 is the one the sticker adapter creates as recent; its page view is found by
		// tag and updated on each selection.
		if (catId == 0) {
			Logger.debug("StickerEmoticonMultimediaPanel", "notify UI");
			View pager = owner.stickerPager
					.findViewWithTag(catId);

			owner.stickerPagerAdapter.updateView(pager, position);
		}
	}

}
