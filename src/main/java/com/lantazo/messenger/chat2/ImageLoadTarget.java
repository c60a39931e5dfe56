package com.lantazo.messenger.chat2;

import android.graphics.Bitmap;

import com.a.a.h.a.d;
import com.a.a.h.b.g;
import com.a.a.i_2;
import com.lantazo.messenger.customview.TouchImageView;
import com.lantazo.util.Logger;

/**
 * Shows one loaded bitmap in one pager image view.
 */
class ImageLoadTarget extends g<Bitmap> {
    final  ImagePagerAdapter parent;

    final String imagePath;
    final  TouchImageView imageView;

     ImageLoadTarget(ImagePagerAdapter parent, String imagePath, TouchImageView imageView) {
        this.parent = parent;
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    @Override
    public void a(Bitmap bitmap, d<? super Bitmap> animation) {
        Logger.info("IMAGE_PICKER",
                       "adapter imagePath:" + imagePath + ":bitmap>>" + bitmap
                               .isRecycled());
        // The copy is taken before i_2.a(this) is called. Only the copy is given to the view.
        Bitmap preview = bitmap.copy(bitmap.getConfig(), true);
        i_2.a(this);
        imageView.setImageBitmap(preview);
    }
}
