/*
 * A delayed scroll job that places the stored position at the top edge of the collection
 * fragment's list, but only if the fragment has an adapter when the job runs.
 */
package com.lantazo.stickermarket.fragment;

import android.support.v7.widget.LinearLayoutManager;

class CollectionScrollRunnable implements Runnable {
    final CollectionStickerFragment owner;
    final int position;

    CollectionScrollRunnable(CollectionStickerFragment owner, int position) {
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
