/*
 * Opens the collection for a row by passing the captured position to
 * CollectionAdapter.openCollectionActivity.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final CollectionAdapter adapter;
    final int position;

    PositionClickListener(CollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A negative position is ignored rather than passed on.
        if (position >= 0) {
            adapter.openCollectionActivity(position);
        }
    }
}
