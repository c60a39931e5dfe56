/*
 * Sends a tap on a row's buy button to StickerMoreAdapter.handleDownloadClick. It passes the
 * category at the bound position and that holder's price text and button, so the click updates the
 * views of the same row.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class DownloadClickListener implements android.view.View.OnClickListener {
    final StickerMoreAdapter adapter;
    final int position;
    final StickerViewHolder holder;

    DownloadClickListener(StickerMoreAdapter adapter, int position, StickerViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.handleDownloadClick(adapter.stickers
                .get(position), holder.priceText, holder.buyButton);
    }
}
