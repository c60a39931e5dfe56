/*
 * Glide listener for a file message view creator. After a successful load it reports the view type
 * and then the message to the creator's view-holder callback. A failed load triggers nothing.
 */
package com.lantazo.messenger.common.bubble;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class RefreshAfterLoadListener implements RequestListener<String, GlideDrawable> {
    final SenderFileMessageViewCreator presenter;

    RefreshAfterLoadListener(SenderFileMessageViewCreator presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
        // On failure no callback runs, and false lets Glide show its error handling as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The view type is reported before the message, so the receiver sees both calls in that
        // order after each successful load.
        presenter.getViewHolder().onMessageDisplayed(presenter.getViewType());
        presenter.getViewHolder().onMessageDisplayed(presenter.getMessage());
        return false;
    }
}
