/*
 * Relays each refresh event from the bottom swipe layout to the paged fragment's loadMore, which
 * fetches further sections.
 */
package com.lantazo.stickermarket.fragment;

import com.lantazo.stickermarket.bottomswiper.SwipeListener;

class PagedRefreshListener implements SwipeListener {
    final PagedStickerFragment owner;

    PagedRefreshListener(PagedStickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadMore();
    }
}
