package com.lantazo.messenger.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.d.d.b.b;
import com.a.a.h.a.d;
import com.a.a.h.b.l;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

/**
 * Target for the group chat background. Both drawable-only callbacks fall back to plain white, and
 * only the resource callback shows an image.
 */
class ImageViewTarget extends l<ImageView, b> {
    private final GroupChatFragment owner;

    ImageViewTarget(GroupChatFragment owner, ImageView imageView) {
        super(imageView);
        this.owner = owner;
    }

    @Override
    public void b(Drawable drawable) {
        owner.backgroundImage.setBackgroundColor(android.support.v4.b.a_2.c(App.getAppContext(), R.color.white));
    }

    @Override
    public void a(Exception exception, Drawable drawable) {
        owner.backgroundImage.setBackgroundColor(android.support.v4.b.a_2.c(App.getAppContext(), R.color.white));
    }

    @Override
    public void a(b resource, d<? super b> transition) {
        owner.backgroundImage.setImageDrawable(resource.getCurrent());
    }
}
