/*
 * Glide target that puts a loaded sticker drawable into the StickerSquareImageView of a
 * StickerImageHolder, or the error drawable when the load fails.
 */
package com.lantazo.messenger.customview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

class StickerImageTarget extends ViewTarget<StickerSquareImageView, GlideDrawable> {
    final StickerCategoryAdapter adapter;
    final StickerImageHolder holder;

    StickerImageTarget(StickerCategoryAdapter adapter, StickerSquareImageView view, StickerImageHolder holder) {
        super(view);
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Clearing leaves whatever drawable the view already shows.
     */
    public void onLoadCleared(Drawable placeholder) {
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        this.holder.stickerImage.setImageDrawable(errorDrawable);
    }

    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // The drawable's getCurrent() result is set directly and the animation argument is not
        // used, so the image appears at once.
        this.holder.stickerImage.setImageDrawable(resource.getCurrent());
    }
}
