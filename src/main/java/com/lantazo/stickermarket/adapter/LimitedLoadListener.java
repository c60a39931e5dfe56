/*
 * Glide request callback for one LimitedStickerAdapter thumbnail: it hides the holder's progress
 * spinner whether the load fails or succeeds. Both methods return false, so Glide still handles
 * the outcome itself. On success it sets the image into the target, and on failure it applies its
 * own error handling.
 */
package com.lantazo.stickermarket.adapter;

import android.view.View;

class LimitedLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final LimitedStickerAdapter adapter;
    final LimitedStickerHolder holder;

    LimitedLoadListener(LimitedStickerAdapter adapter, LimitedStickerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        return false;
    }
}
