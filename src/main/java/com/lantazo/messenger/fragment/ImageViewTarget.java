/*
 * Glide target for the chat background image. While loading, or after a failure, it paints the
 * owner's backgroundImage view white. Once the image arrives, it becomes that view's drawable.
 */
package com.lantazo.messenger.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class ImageViewTarget extends ViewTarget<ImageView, GlideDrawable> {
    private final GroupChatFragment owner;

    ImageViewTarget(GroupChatFragment owner, ImageView imageView) {
        super(imageView);
        this.owner = owner;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        owner.backgroundImage.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getAppContext(), R.color.white));
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        owner.backgroundImage.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(App.getAppContext(), R.color.white));
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        // Only the drawable is set, so the white background colour set earlier stays behind the
        // image.
        owner.backgroundImage.setImageDrawable(resource.getCurrent());
    }
}
