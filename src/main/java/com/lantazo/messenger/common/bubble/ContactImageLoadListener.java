package com.lantazo.messenger.common.bubble;

import android.view.View;

/**
 * Callbacks for the contact picture. Failure paints the same colorForId background used when there
 * is no URL. Success hides the initials and shows the image.
 */
class ContactImageLoadListener implements com.a.a.h.h<String, com.a.a.d.d.b.b> {
    private final ContactMessageViewCreator owner;

    ContactImageLoadListener(ContactMessageViewCreator owner) {
        this.owner = owner;
    }

    @Override
    public boolean a(Exception e, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target,
                     boolean isFirstResource) {
        int rgb = com.lantazo.model.Profile.colorForId(owner.contactUserId, owner.contactSubtitle);
        owner.holder2.contactImage.setBackgroundColor(rgb);
        return false;
    }

    @Override
    public boolean a(com.a.a.d.d.b.b resource, String model, com.a.a.h.b.k<com.a.a.d.d.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        owner.holder2.profileName.setVisibility(View.GONE);
        owner.holder2.contactImage.setVisibility(View.VISIBLE);
        return false;
    }
}
