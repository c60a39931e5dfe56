/*
 * Glide callback for an outgoing image. On failure it stops the owner's progress animation. On
 * success it reapplies the bubble background and padding. It reads owner.holder, so the owner must
 * be bound first; both callbacks return false, so Glide keeps its default handling.
 */
package com.lantazo.messenger.common.bubble;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.util.Logger;

class SenderImageLoadListener implements RequestListener<String, GlideDrawable> {
    final SenderImageMessageViewCreator owner;

    SenderImageLoadListener(SenderImageMessageViewCreator receiverVideoMessageViewCreator) {
        owner = receiverVideoMessageViewCreator;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        Logger.debug("SenderImageMessageViewCreator", "Canceling ");
        owner.hideAnimation(owner.holder.imageProgress, owner.holder.imageProgressAnimation);
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Logger.debug("SenderImageMessageViewCreator", "Ready " + model);
        // The background is set before updatePadding, because setting a background resource can
        // replace the view's padding with the drawable's.
        owner.holder.rightMessageLayout.setBackgroundResource(owner.getCategory());
        owner.updatePadding();
        return false;
    }
}
