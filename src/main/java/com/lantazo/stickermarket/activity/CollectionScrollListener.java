/*
 * Scroll listener for the collection activity's sticker list that turns its swipe-refresh control
 * on only while the list's final item is completely visible.
 */
package com.lantazo.stickermarket.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class CollectionScrollListener extends RecyclerView.OnScrollListener {

    /**
     * the activity this listener is attached to
     */
    final CollectionStickerActivity collectionActivity;

    CollectionScrollListener(CollectionStickerActivity activity) {
        super();
        collectionActivity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The list must use a LinearLayoutManager, or this cast throws ClassCastException.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // With 10 items, swipe refresh turns on only when position 9 is fully shown. An empty list
        // yields -1 here, which matches its count minus one.
        int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        // swipe refresh is only enabled once the last item is reached
        collectionActivity.swipeRefresh
                .setEnabled(lastItemPosition == (collectionActivity.stickerList.getAdapter().getItemCount() - 1));

    }

}
