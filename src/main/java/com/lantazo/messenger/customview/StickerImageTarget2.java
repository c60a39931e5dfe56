package com.lantazo.messenger.customview;

import android.graphics.drawable.Drawable;

import com.a.a.d.d.b.b;
import com.a.a.h.a.d;
import com.a.a.h.b.l;

/**
 * Draws the loaded sticker into holder.image, which the adapter also passes in as the target view.
 */
class StickerImageTarget2 extends l<StickerSquareImageView, b> {
    final CategoryWiseStickerAdapter adapter;
    final StickerViewHolder2 holder;

    StickerImageTarget2(CategoryWiseStickerAdapter adapter, StickerSquareImageView stickerSquareImageView, StickerViewHolder2 stickerViewHolder2) {
        super(stickerSquareImageView);
        this.adapter = adapter;
        this.holder = stickerViewHolder2;
    }

    @Override
    public void b(Drawable drawable) {

    }

    @Override
    public void a(Exception e, Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void a(b bitmap, d<? super b> glideAnimation) {
        // The drawable's current frame is shown.
        holder.image.setImageDrawable(bitmap.getCurrent());
    }
}
