/*
 * Glide bitmap listener for the video thumbnail load that
 * SenderVideoViewCreator.generateBitmapAndShow runs below Android M. If that frame decode fails,
 * it stops the progress animation and retries the same path through loadNormalWay. On success it
 * sets the bubble background and reapplies padding to rightMessageLayout. Both callbacks read
 * owner.holder when they fire and return false, so Glide still updates the target itself.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Bitmap;

import com.lantazo.util.Logger;

class SenderVideoGlideListener implements com.bumptech.glide.request.RequestListener<String, Bitmap> {
    private final SenderVideoViewCreator owner;
    private final String path;
    SenderVideoGlideListener(SenderVideoViewCreator owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public boolean onException(Exception e, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        Logger.debug("SendarVideoMessageViewCreator", "onException" + s);
        owner.hideAnimation(owner.holder.videoProgress, owner.holder.videoProgressAnimation);
        owner.loadNormalWay(path, owner.holder.thumbContainer, owner.holder.videoProgress, owner.holder.videoProgressAnimation, owner.holder.rightMessageLayout);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Logger.debug("SendarVideoMessageViewCreator", "onResourceReady" + model);
        owner.holder.rightMessageLayout.setBackgroundResource(owner.getCategory());
        owner.applyPadding(owner.holder.rightMessageLayout);
        return false;
    }
}
