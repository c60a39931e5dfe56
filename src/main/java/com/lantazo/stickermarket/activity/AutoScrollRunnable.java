/*
 * Advances the activity's sticker pager one page with animation, then posts the activity's
 * autoScrollTask on its handler to run again 5000 ms later.
 */
package com.lantazo.stickermarket.activity;

import com.lantazo.stickermarket.utils.StickerCategory;

class AutoScrollRunnable implements Runnable {

    /**
     * the activity this listener is attached to
     */
    final CollectionStickerActivity collectionActivity;

    AutoScrollRunnable(CollectionStickerActivity activity) {
        collectionActivity = activity;
    }

    @Override
    public void run() {
        StickerCategory page;
        // An index at or past the last page wraps to 0. With 4 pages, index 3 goes to 0 and index
        // 1 goes to 2.
        if (collectionActivity.pageIndex >= collectionActivity.pagerItems.size() - 1) {
            page = collectionActivity.pagerItems.get(0);
            collectionActivity.pageIndex = 0;
        } else {
            collectionActivity.pageIndex++;
        }
        collectionActivity.stickerPager.setCurrentItem(collectionActivity.pageIndex, true);
        collectionActivity.handler.postDelayed(collectionActivity.autoScrollTask, 5000);
    }

}
