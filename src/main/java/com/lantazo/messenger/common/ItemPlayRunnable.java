/*
 * Runnable that first stores its row index in MessageAdapter.selectedPosition, then asks its owner
 * to start playback of its message.
 */
package com.lantazo.messenger.common;

import com.lantazo.messenger.model.ChatMessage;

class ItemPlayRunnable implements Runnable {

    final AudioMessageViewCreator owner;
    final int index;
    final ChatMessage item;

    ItemPlayRunnable(AudioMessageViewCreator owner, int index, ChatMessage item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    @Override
    public void run() {
        MessageAdapter.selectedPosition = index;
        owner.startAudioPlayback(item, false);
    }
}
