/*
 * Glide listener for a file message view creator. After a successful load it reports only the
 * creator's view type to the view-holder callback, and it ignores failures.
 */
package com.lantazo.messenger.common.bubble;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class RefreshOnLoadListener implements RequestListener<String, GlideDrawable> {
    final SenderFileMessageViewCreator presenter;

    RefreshOnLoadListener(SenderFileMessageViewCreator presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Unlike the after-load variant, the message itself is not passed on here.
        presenter.getViewHolder().onMessageDisplayed(presenter.getViewType());
        return false;
    }
}
