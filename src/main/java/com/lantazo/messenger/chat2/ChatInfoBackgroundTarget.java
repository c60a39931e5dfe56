/*
 * Glide target that sets the loaded chat background image as the background of the info dialog's
 * topLayout.
 */
package com.lantazo.messenger.chat2;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

// Sets the loaded chat background image on the dialog's top layout
class ChatInfoBackgroundTarget extends com.bumptech.glide.request.target.ViewTarget<RelativeLayout, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    /**
     * Held to reach topLayout when the image arrives.
     */
    final ChatInfoDialogFragment dialog;

    ChatInfoBackgroundTarget(ChatInfoDialogFragment dialog, RelativeLayout view) {
        super(view);
        this.dialog = dialog;
    }

    /**
     * The placeholder drawable is ignored, so topLayout keeps its existing background while
     * loading and after a failure.
     */
    @Override
    public void onLoadStarted(Drawable drawable) {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
        dialog.topLayout.setBackground(resource.getCurrent());
    }
}
