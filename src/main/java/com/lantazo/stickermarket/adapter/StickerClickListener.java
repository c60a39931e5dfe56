/*
 * Reports a tap on a StickerAdapter item to the adapter's listener, passing the category at the
 * captured position and the adapter's whole list.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class StickerClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final int position;

    StickerClickListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onCategoriesLoaded(adapter.stickers.get(position), adapter.stickers);
    }
}
