/*
 * Glide 3 view target that puts the loaded sticker into the holder's image view. A failed load
 * shows the drawable Glide passes for the error, a finished load shows the drawable's current
 * frame, and the start of a load changes nothing.
 */
package com.lantazo.messenger.customview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Draws the loaded sticker into holder.image, which the adapter also passes in as the target view.
 */
class CategoryWiseStickerImageTarget extends ViewTarget<StickerSquareImageView, GlideDrawable> {
    final CategoryWiseStickerAdapter adapter;
    final CategoryWiseStickerViewHolder holder;

    CategoryWiseStickerImageTarget(CategoryWiseStickerAdapter adapter, StickerSquareImageView stickerSquareImageView, CategoryWiseStickerViewHolder stickerViewHolder) {
        super(stickerSquareImageView);
        this.adapter = adapter;
        this.holder = stickerViewHolder;
    }

    /**
     * The placeholder is ignored, so a recycled holder keeps showing its previous image until this
     * load fails or finishes.
     */
    @Override
    public void onLoadStarted(Drawable drawable) {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void onResourceReady(GlideDrawable bitmap, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The drawable's current frame is shown.
        holder.image.setImageDrawable(bitmap.getCurrent());
    }
}
