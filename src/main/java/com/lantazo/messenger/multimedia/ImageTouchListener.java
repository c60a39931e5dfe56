/*
 * Touch listener on the fragment's image view that closes the ImageViewFragment on any touch event
 * and returns false, leaving the event unconsumed.
 */
package com.lantazo.messenger.multimedia;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final ImageViewFragment owner;
    ImageTouchListener(ImageViewFragment owner) { this.owner = owner; }
    public boolean onTouch(View v, MotionEvent event) {
        owner.dismissView();
        return false;
    }
}
