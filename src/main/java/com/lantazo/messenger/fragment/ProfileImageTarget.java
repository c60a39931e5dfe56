/*
 * Glide target that shows a profile image through setImage on the owner's userImage view. That
 * view receives the placeholder drawable at load start, the error drawable on failure and the
 * loaded image when ready. It writes to owner.userImage, not through the view passed to the
 * constructor.
 */
package com.lantazo.messenger.fragment;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.widgets.ProfileImageView;

class ProfileImageTarget extends ViewTarget<ProfileImageView, GlideDrawable> {

    private final GroupChatFragment owner;

    ProfileImageTarget(GroupChatFragment owner, ProfileImageView userImage) {
        super(userImage);
        this.owner = owner;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        owner.userImage.setImage(drawable);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        owner.userImage.setImage(drawable);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        owner.userImage.setImage(resource.getCurrent());
    }
}
