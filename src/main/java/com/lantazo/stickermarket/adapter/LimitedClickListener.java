/*
 * Handles a tap on one strip item by passing that category, together with the adapter's full
 * category list rather than only the four shown, to listener2.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class LimitedClickListener implements View.OnClickListener {
    final LimitedStickerAdapter adapter;
    final int position;

    LimitedClickListener(LimitedStickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener2.onCategoriesLoaded(adapter.stickers2.get(position), adapter.stickers2);
    }
}
