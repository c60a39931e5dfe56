/*
 * Enables the paged fragment's bottom pull-to-refresh only while the last row of its list is
 * visible, and re-evaluates this on every scroll.
 */
package com.lantazo.stickermarket.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class PagedScrollListener extends RecyclerView.OnScrollListener {
    final PagedStickerFragment owner;

    PagedScrollListener(PagedStickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Loading more is only possible once the last item is visible
        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // With 10 rows, refreshing is enabled only when index 9 is visible. Layout passes also
        // trigger onScrolled with dx and dy of 0, so the flag follows data changes too.
        owner.refreshLayout.setEnabled(lastVisible == owner.recyclerView.getAdapter().getItemCount() - 1);
    }
}
