package com.lantazo.messenger.fragment;

import android.graphics.drawable.Drawable;

import com.a.a.d.d.b.b;
import com.a.a.h.a.d;
import com.a.a.h.b.l;
import com.lantazo.widgets.ProfileImageView;

/**
 * Target for the group's profile image. Every callback passes its drawable straight to userImage,
 * including the drawable given on error.
 */
class ProfileImageTarget extends l<ProfileImageView, b> {

    private final GroupChatFragment owner;

    ProfileImageTarget(GroupChatFragment owner, ProfileImageView userImage) {
        super(userImage);
        this.owner = owner;
    }

    @Override
    public void b(Drawable drawable) {
        owner.userImage.setImage(drawable);
    }

    @Override
    public void a(Exception exception, Drawable drawable) {
        owner.userImage.setImage(drawable);
    }

    @Override
    public void a(b resource, d<? super b> transition) {
        owner.userImage.setImage(resource.getCurrent());
    }
}
