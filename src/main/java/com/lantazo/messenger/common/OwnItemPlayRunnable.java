/*
 * Runnable with the same steps as ItemPlayRunnable: it stores its index in
 * MessageAdapter.selectedPosition, then calls startAudioPlayback on its owner for its message with
 * false.
 */
package com.lantazo.messenger.common;

import com.lantazo.messenger.model.ChatMessage;

class OwnItemPlayRunnable implements Runnable {

    final AudioMessageViewCreator owner;
    final int index;
    final ChatMessage item;

    OwnItemPlayRunnable(AudioMessageViewCreator owner, int index, ChatMessage item) {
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
