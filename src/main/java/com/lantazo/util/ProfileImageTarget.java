package com.lantazo.util;

import android.graphics.drawable.Drawable;

import com.a.a.d.d.b.b;
import com.a.a.h.a.d;
import com.a.a.h.b.l;
import com.lantazo.widgets.ProfileImageView;

/**
 * Shows the image for imageUrl in imageView at slot index. The view passed to super and imageView
 * are stored separately.
 */
final class ProfileImageTarget extends l<ProfileImageView, b> {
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
    public void b(Drawable placeholder) {
        imageView.setPlaceholder(ImageLoader.getPlaceholder(imageUrl), index);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        imageView.setPlaceholder(ImageLoader.getPlaceholder(imageUrl), index);
    }

    @Override
    public void a(b resource,  d<? super b> transition) {
        imageView.setImage(resource.getCurrent());
    }
}
