/*
 * Moves the photo and video mode buttons sideways together over 100 ms. The offset is the image
 * width plus half the video's measured width; for example, 200 and 100 give -250. slideIn moves
 * both from 0 to that offset, and slideOut moves them from the offset back to 0.
 */
package com.lantazo.messenger.multimedia.camera;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewSlideAnimator {

    private final String friendlyOffState = "OFF";

    public void slideOut(View image, View video) {

        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(image,
                "translationX", -(image.getWidth() + video.getMeasuredWidth() / 2), 0);
        imageAnimator.setDuration(100);
        imageAnimator.start();

        ObjectAnimator videoAnimator = ObjectAnimator.ofFloat(video,
                "translationX",
                -(image.getWidth() + video.getMeasuredWidth() / 2), 0);
        videoAnimator.setDuration(100);
        videoAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void slideIn(View video, View image) {

        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(image,
                "translationX", 0, -(image.getWidth() + video.getMeasuredWidth() / 2));
        imageAnimator.setDuration(100);
        imageAnimator.start();

        ObjectAnimator videoAnimator = ObjectAnimator.ofFloat(video,
                "translationX", 0, -(image.getWidth() + video.getMeasuredWidth() / 2));
        videoAnimator.setDuration(100);
        videoAnimator.start();
    }
}
