/*
 * Reports a tap on a StickerListAdapter item to listener3, passing the category at the captured
 * position and the adapter's whole list.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class StickerListClickListener implements View.OnClickListener {
    final StickerListAdapter adapter;
    final int position;

    StickerListClickListener(StickerListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener3.onCategoriesLoaded(adapter.stickers3.get(position), adapter.stickers3);
    }
}
