/*
 * Glide callback for a contact avatar request. On failure it paints the contact image background
 * with a colour that Profile.colorForId derives from the contact's user id and subtitle. On
 * success it hides the initials label and shows the image. It reads owner.holder, so the owner
 * must be bound first.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.model.Profile;

class SenderContactImageLoadListener implements RequestListener<String, GlideDrawable> {
    final SenderContactMessageViewCreator owner;

    SenderContactImageLoadListener(SenderContactMessageViewCreator senderContactMessageViewCreator) {
        owner = senderContactMessageViewCreator;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        int color = Profile.colorForId(owner.contactUserId, owner.contactSubtitle);
        owner.holder.contactImage.setBackgroundColor(color);
        // Returning false leaves Glide to its default handling of the request.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        owner.holder.profileName.setVisibility(View.GONE);
        owner.holder.contactImage.setVisibility(View.VISIBLE);
        return false;
    }
}
