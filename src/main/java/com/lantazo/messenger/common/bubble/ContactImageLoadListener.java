/*
 * Glide callback for the contact card avatar request that ContactMessageViewCreator.loadAvatar
 * starts. On failure it paints the avatar background with the color Profile.colorForId derives
 * from the contact's user id and subtitle. On success it hides the initials label and shows the
 * image. Both callbacks read owner.holder2 when they fire, so they act on whichever holder the
 * owner bound last.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class ContactImageLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    private final ContactMessageViewCreator owner;

    ContactImageLoadListener(ContactMessageViewCreator owner) {
        this.owner = owner;
    }

    @Override
    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                     boolean isFirstResource) {
        int rgb = com.lantazo.model.Profile.colorForId(owner.contactUserId, owner.contactSubtitle);
        owner.holder2.contactImage.setBackgroundColor(rgb);
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        owner.holder2.profileName.setVisibility(View.GONE);
        owner.holder2.contactImage.setVisibility(View.VISIBLE);
        return false;
    }
}
