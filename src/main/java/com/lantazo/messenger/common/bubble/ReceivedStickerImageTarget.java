/*
 * Custom Glide view target for a received sticker in a StickerMessageItem. It shows the
 * placeholder while loading and stops the owner's sticker progress animation on failure and on
 * success. On success it draws either a shadowed bitmap or the plain drawable. For a message with
 * a positive duration, the first successful load also stamps the server-synced time, persists the
 * message and calls onMessageUpdated with the duration in milliseconds; other messages are
 * reported through onMessageDisplayed.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.util.Logger;

class ReceivedStickerImageTarget extends ViewTarget<ImageView, GlideDrawable> {

    final StickerMessageItem owner;

    ReceivedStickerImageTarget(StickerMessageItem owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // The placeholder is written to the owner's remoteStickerRight view through owner.holder.
        owner.holder.remoteStickerRight.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A failure only stops the progress animation; no image or error drawable is set.
        owner.hideAnimation(owner.holder.rightStickerProgress, owner.holder.stickerProgressAnimation);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        owner.hideAnimation(owner.holder.rightStickerProgress, owner.holder.stickerProgressAnimation);
        if (owner.getMessage().getDuration() > 0) {
            // This cast requires a bitmap-backed drawable; any other GlideDrawable subtype throws
            // ClassCastException here.
            GlideBitmapDrawable mResource = GlideBitmapDrawable.class.cast(resource);
            Bitmap bitmap = mResource.getBitmap();
            Logger.debug("ReceiverRemoteEmoMessageViewCreator", "onResourceReady  " + bitmap);
            if (bitmap != null) {
                // The bitmap is replaced by the createBlurredShadow result, sized from the
                // source's height and width. If getBitmap returned null, the placeholder stays in
                // the view.
                bitmap = MediaHelper.createBlurredShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), 0xffff00ff, 12, 8, 8);
                Logger.debug("ReceiverRemoteEmoMessageViewCreator", "adds  " + bitmap);
                owner.holder.remoteStickerRight.setImageBitmap(bitmap);
            }
            // Stamping happens only while the last sync time is 0, so reloading the sticker does
            // not persist the message again or call onMessageUpdated again. A duration of 3 is
            // passed on as 3000.
            if (owner.getMessage().getLastSyncTime() == 0) {
                owner.getMessage().setLastSyncTime(ChatManager.getInstance().getServerSyncedTime());
                owner.getViewHolder().persistMessage(owner.getMessage());
                owner.getViewHolder().onMessageUpdated(owner.getMessage().getDuration() * 1000, owner.getMessage());
            }
        } else {
            owner.getViewHolder().onMessageDisplayed(owner.getMessage());
            // getCurrent() sets the drawable's current frame rather than the GlideDrawable wrapper
            // itself.
            owner.holder.remoteStickerRight.setImageDrawable(resource.getCurrent());
        }
    }
}
