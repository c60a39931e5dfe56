/*
 * Tap handler for the whole sender image bubble layout, following the same rule as
 * SenderImageClickListener: select the message during a pending send, otherwise open the media.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class SenderImageRowClickListener implements View.OnClickListener {
    private final SenderImageViewCreator owner;
    SenderImageRowClickListener(SenderImageViewCreator owner) {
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
