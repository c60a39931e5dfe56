/*
 * Glide listener for SenderVideoViewCreator.loadNormalWay. It holds the progress view, its
 * animation and the bubble layout given when the request starts, instead of reading the owner's
 * holder later. On failure it only stops the animation, which ends the retry chain that
 * SenderVideoGlideListener starts. On success it sets the bubble background first and the padding
 * after it.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantazo.util.Logger;

class SenderVideoNormalLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    private final SenderVideoViewCreator owner;
    /**
     * loadNormalWay passes the progress indicator view here, not the thumbnail target.
     */
    private final ImageView view;
    private final AnimationDrawable drawable;
    private final RelativeLayout layout;
    SenderVideoNormalLoadListener(SenderVideoViewCreator owner, ImageView view, AnimationDrawable drawable, RelativeLayout layout) {
        this.owner = owner;
        this.view = view;
        this.drawable = drawable;
        this.layout = layout;
    }
    @Override
    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                     boolean isFirstResource) {
        Logger.debug("SendarVideoMessageViewCreator",
                "onException  loadNormalWay" + model + ":" + e);
        owner.hideAnimation(view, drawable);
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Logger.debug("SendarVideoMessageViewCreator",
                "onResourceReady loadNormalWay" + model);
        layout.setBackgroundResource(owner.getCategory());
        owner.applyPadding(layout);
        // Returning false lets Glide put the drawable into the target as usual.
        return false;
    }
}
