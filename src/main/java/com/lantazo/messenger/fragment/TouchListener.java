/*
 * Touch listener that updates the emoticon buttons and hides the emoticon panel on every touch. It
 * returns false, so the touched view still handles the event.
 */
package com.lantazo.messenger.fragment;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    private final GroupChatFragment owner;

    TouchListener(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.updateEmoticonButtons();
        owner.hideEmoticonPanel(true);
        return false;
    }
}
