/*
 * Click listener for a received text bubble. It selects the owner's message only while
 * ChatConstants.hasPendingSend is set.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class TextItemClickListener implements View.OnClickListener {

    final ReceiverTextMessageItem owner;

    TextItemClickListener(ReceiverTextMessageItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When no send is pending, the listener does nothing at all.
        if (ChatConstants.hasPendingSend) {
            // Both branches make the same onMessageSelected call, so the media type check does not
            // change the outcome.
            if (owner.getMessage().getMediaType() == -8) {
                owner.getViewHolder().onMessageSelected(owner.getMessage());
            } else {
                owner.getViewHolder().onMessageSelected(owner.getMessage());
            }
        }
    }
}
