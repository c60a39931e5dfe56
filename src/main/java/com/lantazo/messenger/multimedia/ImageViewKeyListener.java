/*
 * Key listener that closes the ImageViewFragment on the back key and consumes that event; other
 * keys return false and pass on.
 */
package com.lantazo.messenger.multimedia;

import android.view.KeyEvent;
import android.view.View;

class ImageViewKeyListener implements View.OnKeyListener {
    final ImageViewFragment owner;
    ImageViewKeyListener(ImageViewFragment owner) { this.owner = owner; }
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismissView();
            return true;
        }
        return false;
    }
}
