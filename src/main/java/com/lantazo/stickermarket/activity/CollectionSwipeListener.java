/*
 * Bottom-swipe listener that makes each swipe call the collection activity's fetchStickers, so
 * every swipe triggers a sticker fetch.
 */
package com.lantazo.stickermarket.activity;

import com.lantazo.stickermarket.bottomswiper.SwipeListener;

class CollectionSwipeListener implements SwipeListener {

    /**
     * the activity this listener is attached to
     */
    final CollectionStickerActivity collectionActivity;

    CollectionSwipeListener(CollectionStickerActivity activity) {
        collectionActivity = activity;
    }

    @Override
    public void onSwipe() {
        collectionActivity.fetchStickers();
    }

}
