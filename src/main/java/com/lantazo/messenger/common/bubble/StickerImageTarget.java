/*
 * Custom Glide view target for a sticker bubble's image. It shows the placeholder at start, hides
 * the owner's sticker progress animation when ready, and sets the result on the owner's
 * remoteStickerRight view instead of letting the target set it. Still bitmaps on messages with a
 * positive duration are replaced by a blurred-shadow copy. It reads owner.holder, so the owner
 * must be bound first.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lantazo.messenger.chat2.MediaHelper;

class StickerImageTarget extends com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final StickerMessage owner;

    StickerImageTarget(StickerMessage owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public void onLoadStarted(Drawable d) {
        // Glide passes the placeholder here, which StickerMessage sets to a transparent colour.
        owner.holder.remoteStickerRight.setImageDrawable(d);
    }

    /**
     * A failed load changes nothing on screen.
     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {

    }


    @Override
    public void onResourceReady(final com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        owner.hideAnimation(owner.holder.rightStickerProgress, owner.holder.stickerProgressAnimation);
        // A positive duration selects the blurred magenta shadow version of a still sticker; an
        // animated one is shown as it is.
        if (owner.getMessage().getDuration() > 0 && resource instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
            // The bitmap can be null, which is checked before it is used.
            Bitmap bitmap = com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable.class.cast(resource).getBitmap();
            if (bitmap != null) {
                // The shadowed copy is a new bitmap built from the decoded one; the original
                // drawable is not shown.
                final Bitmap b3 = MediaHelper.createBlurredShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), Color.MAGENTA, 12, 8, 8);
                owner.holder.remoteStickerRight.setImageBitmap(b3);
            }
        } else {
            // Every other resource is shown through getCurrent.
            owner.holder.remoteStickerRight.setImageDrawable(resource.getCurrent());
        }

    }
}
