package com.lantazo.messenger.common.bubble;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lantazo.messenger.chat2.MediaHelper;

/**
 * View target for sticker loads. It stops the progress animation once a resource arrives.
 */
class StickerImageTarget extends com.a.a.h.b.l<ImageView, com.a.a.d.d.b.b> {
    final StickerMessage owner;

    StickerImageTarget(StickerMessage owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    /**
     * Shows the given drawable directly on the sticker view.
     */
    @Override
    public void b(Drawable d) {
        owner.holder.remoteStickerRight.setImageDrawable(d);
    }

    /**
     * On error the view and the progress animation are left as they are.
     */
    @Override
    public void a(Exception e, Drawable errorDrawable) {

    }


    @Override
    public void a(final com.a.a.d.d.b.b resource, com.a.a.h.a.d<? super com.a.a.d.d.b.b> glideAnimation) {
        owner.hideAnimation(owner.holder.rightStickerProgress, owner.holder.stickerProgressAnimation);
        // A positive duration selects the blurred magenta shadow version. Class.cast throws
        // ClassCastException if the resource is not of type m.
        if (owner.getMessage().getDuration() > 0) {
            Bitmap bitmap = ((com.a.a.d.d.a.m) com.a.a.d.d.a.m.class.cast(resource)).b();
            // A null bitmap leaves the view unchanged.
            if (bitmap != null) {
                final Bitmap b3 = MediaHelper.createBlurredShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), Color.MAGENTA, 12, 8, 8);
                owner.holder.remoteStickerRight.setImageBitmap(b3);
            }
        } else {
            // Otherwise the resource's current drawable is shown as is.
            owner.holder.remoteStickerRight.setImageDrawable(resource.getCurrent());
        }

    }
}
