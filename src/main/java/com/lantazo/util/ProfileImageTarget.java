/*
 * Glide target for a ProfileImageView. While loading, and when loading fails, it shows a
 * placeholder built from ImageLoader.getInitials(imageUrl) with index. When the image arrives, it
 * shows the drawable's current frame. Glide binds to the view passed to super, while every
 * callback draws on imageView, a separate argument.
 */
package com.lantazo.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.widgets.ProfileImageView;

final class ProfileImageTarget extends ViewTarget<ProfileImageView, GlideDrawable> {
    final ProfileImageView imageView;
    final String imageUrl;
    final int index;

    ProfileImageTarget(final ProfileImageView view, final ProfileImageView imageView, final String imageUrl, final int index) {
        super(view);
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.index = index;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        imageView.setPlaceholder(ImageLoader.getInitials(imageUrl), index);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        imageView.setPlaceholder(ImageLoader.getInitials(imageUrl), index);
    }

    @Override
    public void onResourceReady(GlideDrawable resource,  GlideAnimation<? super GlideDrawable> transition) {
        // getCurrent hands over the drawable's present state rather than the wrapper itself.
        imageView.setImage(resource.getCurrent());
    }
}
