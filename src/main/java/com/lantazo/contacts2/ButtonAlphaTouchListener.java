/*
 * Touch feedback for the chat button: dims it to 0.6 alpha while a press is down or moving, and
 * restores full alpha on release or cancel. It always changes holder.chatButton, whichever view
 * reports the touch.
 */
package com.lantazo.contacts2;

import android.view.MotionEvent;
import android.view.View;

class ButtonAlphaTouchListener implements View.OnTouchListener {
    final ShortProfileDialog dialog;
    final ProfileViewHolder holder;

    ButtonAlphaTouchListener(ShortProfileDialog dialog, ProfileViewHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            this.dialog.setViewAlpha(holder.chatButton, 0.6F);
            break;
        case MotionEvent.ACTION_UP:
            this.dialog.setViewAlpha(holder.chatButton, 1.0F);
            break;
        case MotionEvent.ACTION_MOVE:
            this.dialog.setViewAlpha(holder.chatButton, 0.6F);
            break;
        case MotionEvent.ACTION_CANCEL:
            this.dialog.setViewAlpha(holder.chatButton, 1.0F);
            break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false;
    }
}
