/*
 * Glide target that puts a loaded bitmap into one pager page's TouchImageView.
 */
package com.lantazo.messenger.chat2;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lantazo.messenger.customview.TouchImageView;
import com.lantazo.util.Logger;

class ImageLoadTarget extends SimpleTarget<Bitmap> {
    final  ImagePagerAdapter parent;

    final String imagePath;
    final  TouchImageView imageView;

     ImageLoadTarget(ImagePagerAdapter parent, String imagePath, TouchImageView imageView) {
        this.parent = parent;
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        Logger.debug("IMAGE_PICKER",
                       "adapter imagePath:" + imagePath + ":bitmap>>" + bitmap
                               .isRecycled());
        // The copy is taken before Glide.clear(this) is called. Only the copy is given to the view.
        Bitmap preview = bitmap.copy(bitmap.getConfig(), true);
        // Clearing the target lets Glide release the original bitmap, which is why the view is
        // given its own copy.
        Glide.clear(this);
        imageView.setImageBitmap(preview);
    }
}
