/*
 * Turns a tap on a text bubble into selection while a send is pending, or into an image download
 * through the view holder when the message has media type 3. Any other tap does nothing.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class TextClickListener implements View.OnClickListener {
    final SenderTextMessageViewCreator owner;

    TextClickListener(SenderTextMessageViewCreator senderTextMessageViewCreator) {
        owner = senderTextMessageViewCreator;
    }

    @Override
    public void onClick(View view) {
        if (ChatConstants.hasPendingSend) {
            owner.getViewHolder().onMessageSelected(owner.getMessage());
            return;
        } else if (owner.getMessage().getMediaType() == 3) {
            owner.getViewHolder().downloadImage(owner.getViewType());
        }
    }
}
