/*
 * Routes a tap on an audio bubble's message text to one of three actions, checked in order. While
 * a send is pending, the tap selects the message. For media type 3 it downloads the image. For
 * media type 2 not yet marked encrypted, it marks the message and dispatches event 1024 with the
 * view type.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.events.ActivityRegistry;

class AudioClickListener implements View.OnClickListener {
    final SenderAudioMessageViewCreator owner;

    AudioClickListener(SenderAudioMessageViewCreator senderAudioMessageViewCreator) {
        owner = senderAudioMessageViewCreator;
    }

    @Override
    public void onClick(View view) {
        if (ChatConstants.hasPendingSend) {
            owner.getViewHolder().onMessageSelected(owner.getMessage());
        } else if (owner.getMessage().getMediaType() == 3) {
            owner.getViewHolder().downloadImage(owner.getViewType());
        } else if (owner.getMessage().getMediaType() == 2 && !owner.getMessage().isEncrypted()) {
            // The flag is set before the dispatch, so a second tap on the same message dispatches
            // nothing.
            owner.getMessage().setEncrypted(true);
            ActivityRegistry.getInstance().dispatch(1024, Integer.valueOf(owner.getViewType()));
        }
    }
}
