/*
 * Long-press handler for a sender image bubble's text view; it always selects the message and
 * returns true to consume the press.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class SenderImageLongClickListener implements View.OnLongClickListener {
    private final SenderImageViewCreator owner;
    SenderImageLongClickListener(SenderImageViewCreator owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.getViewHolder().onMessageSelected(owner.getMessage());
        return true;
    }
}
