package com.lantazo.messenger.recent;

import android.graphics.drawable.Drawable;

import com.lantazo.widgets.ProfileImageView;

/**
 * All three callbacks pass their drawable to setImage on the wrapped image, so the drawable given
 * on failure is shown too.
 */
class ProfileImageTarget extends com.a.a.h.b.l<ProfileImageView, com.a.a.d.d.b.b> {
    final ForwardListAdapter owner;

    final ProfileImageView image;

    ProfileImageTarget(ForwardListAdapter forwardListAdapter, ProfileImageView view, ProfileImageView imageView) {
        super(view);
        this.owner = forwardListAdapter;

        this.image = imageView;
    }

    @Override
    public void b(Drawable drawable) {
        this.image.setImage(drawable);
    }

    @Override
    public void a(Exception e, Drawable drawable) {
        this.image.setImage(drawable);
    }

    @Override
    public void a(com.a.a.d.d.b.b resource, com.a.a.h.a.d<? super com.a.a.d.d.b.b> animation) {
        this.image.setImage(resource.getCurrent());
    }
}
