/*
 * Glide view target that puts each image state into a ProfileImageView through its setImage method
 * rather than a plain drawable setter.
 */
package com.lantazo.messenger.recent;

import android.graphics.drawable.Drawable;

import com.lantazo.widgets.ProfileImageView;

class ProfileImageTarget extends com.bumptech.glide.request.target.ViewTarget<ProfileImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final ForwardListAdapter owner;

    final ProfileImageView image;

    /**
     * view goes to the Glide base target for sizing and request tracking, while image is the one
     * that is drawn on.
     */
    ProfileImageTarget(ForwardListAdapter forwardListAdapter, ProfileImageView view, ProfileImageView imageView) {
        super(view);
        this.owner = forwardListAdapter;

        this.image = imageView;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        // The placeholder on start and the error drawable on failure both go straight to setImage.
        this.image.setImage(drawable);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        this.image.setImage(drawable);
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
        // getCurrent gives the drawable to show now; the animation argument is not applied.
        this.image.setImage(resource.getCurrent());
    }
}
