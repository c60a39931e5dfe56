/*
 * A delayed job that scrolls the paged fragment's list so the stored position sits at the top
 * edge, provided the fragment has an adapter by then.
 */
package com.lantazo.stickermarket.fragment;

import android.support.v7.widget.LinearLayoutManager;

class PagedScrollRunnable implements Runnable {
    final PagedStickerFragment owner;
    final int position;

    PagedScrollRunnable(PagedStickerFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (owner.adapter != null) {
            if (owner.adapter != null) {
                ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        }
    }
}
