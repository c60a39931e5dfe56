/*
 * Runnable that PopupNotifier.postPopupView posts to the main looper; when run, it only logs the
 * user name, the message's JSON data and its getServerTime value under the SMALL_POPUP tag.
 */
package com.lantazo.messenger.chat;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.util.Logger;

class PopupRunnable implements Runnable {
    final PopupNotifier owner;
    final String text;
    final ChatMessage message;

    PopupRunnable(PopupNotifier owner, String text, ChatMessage message) {
        this.owner = owner;
        this.text = text;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("SMALL_POPUP", "displayBubbleView" + text + ":" + message.getJsonData() + ":messageDTO.getUserId()" + message.getServerTime());
    }
}
