/*
 * Tap handler for a sender image bubble's text view: it selects the message while
 * ChatConstants.hasPendingSend is set, and otherwise calls the owner's openMedia.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class SenderImageClickListener implements View.OnClickListener {
    private final SenderImageViewCreator owner;
    SenderImageClickListener(SenderImageViewCreator owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if(ChatConstants.hasPendingSend){
            owner.getViewHolder().onMessageSelected(owner.getMessage());
        }else {
            owner.openMedia();
        }
    }
}
