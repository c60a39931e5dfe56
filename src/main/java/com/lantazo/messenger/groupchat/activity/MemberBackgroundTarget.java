/*
 * Glide target that sets a loaded image as the background drawable of the dialog's background
 * layout.
 */
package com.lantazo.messenger.groupchat.activity;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

class MemberBackgroundTarget extends com.bumptech.glide.request.target.ViewTarget<RelativeLayout, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final GroupChatInfoDialogFragment fragment;

    MemberBackgroundTarget(GroupChatInfoDialogFragment fragment, RelativeLayout layout) {
        super(layout);
        this.fragment = fragment;
    }

    /**
     * Start and failure are ignored, so the placeholder is never shown and a failed load keeps the
     * layout's current background.
     */
    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
        // The layout reached through the fragment is the same one that showMedia passes to the
        // constructor.
        fragment.backgroundLayout.setBackground(resource.getCurrent());
    }
}
