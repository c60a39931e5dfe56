package com.lantazo.stickermarket.adapter;

import android.graphics.Bitmap;

class StickerImageTarget extends com.a.a.h.b.g<Bitmap> {
    final StickerAdapter adapter;
    final StickerHolder holder;

    StickerImageTarget(StickerAdapter adapter, StickerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a(Bitmap bitmap, com.a.a.h.a.d glideAnimation) {
        // Rounds the top corners with a 15px radius before showing the bitmap in the holder's
        // image view.
        Bitmap bitmapFinal = adapter.roundCorners(bitmap, 15);
        holder.stickerImage.setImageBitmap(bitmapFinal);
    }

}
