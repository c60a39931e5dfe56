/*
 * Glide request listener for the thumbnail of a category not yet downloaded. It clears the
 * holder's loading animation once the thumbnail either arrives or fails to load.
 */
package com.lantazo.messenger.customview;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.messenger.chat2.MediaHelper;

class NotDownloadedImageListener implements RequestListener<String, GlideDrawable> {
    final StickerPagerAdapter adapter;
    final StickerViewHolder holder;

    NotDownloadedImageListener(StickerPagerAdapter pagerAdapter, StickerViewHolder viewholder)
    {
        adapter = pagerAdapter;
        holder = viewholder;
    }

    public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource)
    {
        MediaHelper.stopAndHideAnimation(holder.progressImage,holder.progressAnimation);
        // Returning false leaves updating the target to Glide, so this listener only manages the
        // progress animation.
        return false;
    }

    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
    {
        MediaHelper.stopAndHideAnimation(holder.progressImage,holder.progressAnimation);
        return false;
    }
}
