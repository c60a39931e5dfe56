/*
 * Long-press handler for the text view of a SecretVideoMessageViewCreator bubble: it always passes
 * the message to the view holder's onMessageSelected and returns true, consuming the press so no
 * click follows.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class ReceiverMessageLongClickListener implements View.OnLongClickListener {
    private final SecretVideoMessageViewCreator owner;
    ReceiverMessageLongClickListener(SecretVideoMessageViewCreator owner) {
        this.owner = owner;
    }
    @Override
    public boolean onLongClick(View v) {
        if(owner.getMessage().getMediaType() == -8){
            owner.getViewHolder().onMessageSelected(owner.getMessage());
        }else {
            owner.getViewHolder().onMessageSelected(owner.getMessage());
        }
        return true;
    }
}
