/*
 * Glide target for one StickerAdapter cell: when the bitmap arrives, it rounds the corners with a
 * 15-pixel radius through the adapter and puts the result in the holder's image view.
 */
package com.lantazo.stickermarket.adapter;

import android.graphics.Bitmap;

class StickerImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final StickerAdapter adapter;
    final StickerHolder holder;

    StickerImageTarget(StickerAdapter adapter, StickerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        Bitmap bitmapFinal = adapter.roundCorners(bitmap, 15);
        holder.stickerImage.setImageBitmap(bitmapFinal);
    }

}
