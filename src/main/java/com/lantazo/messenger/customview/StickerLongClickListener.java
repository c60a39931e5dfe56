/*
 * Turns a long press on a sticker into the adapter's removal dialog for that sticker's image path,
 * shown in the adapter's context.
 */
package com.lantazo.messenger.customview;

import android.view.View;

import com.lantazo.stickermarket.utils.StickerImage;

class StickerLongClickListener implements View.OnLongClickListener {
    final CategoryWiseStickerAdapter adapter;
    final StickerImage sticker;

    StickerLongClickListener(CategoryWiseStickerAdapter adapter, StickerImage stickerImage) {
        this.adapter = adapter;
        this.sticker = stickerImage;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.confirmRemoveSticker(adapter.context, this.sticker.getImagePath());
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
