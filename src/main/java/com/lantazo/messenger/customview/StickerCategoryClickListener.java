/*
 * Handles a tap on one sticker-category tab in the panel's bottom bar: it hides the emoticon grid,
 * shows the sticker pager, and moves the pager to the page that the panel's shared adapter reports
 * for this category.
 */
package com.lantazo.messenger.customview;

import android.view.View;

import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.util.Logger;

class StickerCategoryClickListener implements View.OnClickListener {
    final StickerEmoticonPanel outerPanel;
    final int categoryIndex;
    final StickerCategory category;

    StickerCategoryClickListener(final StickerEmoticonPanel outerPanel, final int categoryIndex, final StickerCategory category) {
        this.outerPanel = outerPanel;
        this.categoryIndex = categoryIndex;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("StickerEmoticonMultimediaPanel", "viewHolder.layout click:" + categoryIndex);
        outerPanel.emoticonLayout.setVisibility(View.GONE);
        outerPanel.stickerPager.setVisibility(View.VISIBLE);
        // The page is looked up by category through the adapter; categoryIndex is the tab's list
        // position and is only logged.
        int position = outerPanel.stickerPagerAdapter.getItemPosition(category);
        Logger.debug("StickerEmoticonMultimediaPanel", "viewHolder.layout click:" + categoryIndex + ":vs:" + position);
        outerPanel.stickerPager.setCurrentItem(position);
    }
}
