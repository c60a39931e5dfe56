package com.lantazo.messenger.common.bubble;

import android.graphics.Bitmap;

import com.lantazo.util.Logger;

/**
 * Callbacks for the decoder load. On failure the progress animation stops and the same path is
 * retried through loadNormalWay. On success the bubble background and padding are set again.
 */
class SenderVideoGlideListener implements com.a.a.h.h<String, Bitmap> {
    private final SenderVideoViewCreator owner;
    private final String path;
    SenderVideoGlideListener(SenderVideoViewCreator owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public boolean a(Exception e, String s, com.a.a.h.b.k<Bitmap> target, boolean isFirstResource) {
        Logger.verbose("SendarVideoMessageViewCreator", "onException" + s);
        owner.hideAnimation(owner.holder.videoProgress, owner.holder.videoProgressAnimation);
        owner.loadNormalWay(path, owner.holder.thumbContainer, owner.holder.videoProgress, owner.holder.videoProgressAnimation, owner.holder.rightMessageLayout);
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String model, com.a.a.h.b.k<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Logger.verbose("SendarVideoMessageViewCreator", "onResourceReady" + model);
        owner.holder.rightMessageLayout.setBackgroundResource(owner.getCategory());
        owner.applyPadding(owner.holder.rightMessageLayout);
        return false;
    }
}
