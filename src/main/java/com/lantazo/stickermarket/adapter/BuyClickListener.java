/*
 * Forwards a tap on a sticker row to the adapter's CategoryListListener, passing the category at
 * the position captured at bind time together with the adapter's whole list.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class BuyClickListener implements android.view.View.OnClickListener {
    final StickerMoreAdapter adapter;
    final int position;

    BuyClickListener(StickerMoreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onCategoriesLoaded(adapter.stickers
                .get(position), adapter.stickers);
    }
}
