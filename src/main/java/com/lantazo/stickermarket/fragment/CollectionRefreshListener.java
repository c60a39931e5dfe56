/*
 * Forwards each refresh event from the bottom swipe layout to the collection fragment's loadMore,
 * which requests more sections.
 */
package com.lantazo.stickermarket.fragment;

import com.lantazo.stickermarket.bottomswiper.SwipeListener;

class CollectionRefreshListener implements SwipeListener {
    final CollectionStickerFragment owner;

    CollectionRefreshListener(CollectionStickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadMore();
    }
}
