/*
 * Glide listener for video thumbnails that, when frame decoding fails, starts the plain
 * placeholder load for the same path and view.
 */
package com.lantazo.messenger.chat2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lantazo.util.Logger;

final class VideoThumbLoadListener implements com.bumptech.glide.request.RequestListener<String, Bitmap> {
    final String path;
    final ImageView imageView;


    VideoThumbLoadListener(String path, ImageView imageView) {
        this.path = path;
        this.imageView = imageView;

    }

    @Override
    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        Logger.debug("VIDEO_THUMB", "onException>>>" + model);
        MediaHelper.loadDefaultImage(path, imageView);

        // Returning false lets Glide also run its own failure handling on the target after the
        // fallback load is queued.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // false lets Glide put the bitmap into the view.
        return false;
    }
}
