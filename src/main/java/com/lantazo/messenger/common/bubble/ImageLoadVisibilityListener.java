/*
 * Glide request listener for a text bubble's link preview image. It makes the owner's link image
 * visible when the picture loads and hides it when the load fails.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadVisibilityListener implements RequestListener<String, GlideDrawable> {
    final TextMessageItem owner;

    ImageLoadVisibilityListener(TextMessageItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
        owner.holder.linkImage.setVisibility(View.GONE);
        // False lets Glide still deliver the error drawable or the loaded image to the target
        // after the visibility change.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        owner.holder.linkImage.setVisibility(View.VISIBLE);
        return false;
    }
}
