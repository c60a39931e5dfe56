/*
 * Goes through every row currently visible in the chat list and calls checkMessage on rows whose
 * bubble is not seen, and on seen rows that have a positive last sync time and a seen count below
 * their duration.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.util.Logger;

class VisibleMessagesRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    VisibleMessagesRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        int firstVisibleItemPosition = chat.layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = chat.layoutManager.findLastVisibleItemPosition();
        for (int visibleItemIndex = firstVisibleItemPosition; visibleItemIndex <= lastVisibleItemPosition; visibleItemIndex++) {
            // Positions outside chatItems are skipped; findFirstVisibleItemPosition returns -1
            // when nothing is shown, and this bound filters that out too.
            if (visibleItemIndex >= 0 && visibleItemIndex < chat.chatItems.size()) {
                if (!chat.chatItems.get(visibleItemIndex).getBubble().isSeen()) {
                    chat.checkMessage(chat.chatItems.get(visibleItemIndex));
                } else if (chat.chatItems.get(visibleItemIndex).getMessage().getLastSyncTime() > 0 &&
                        chat.chatItems.get(visibleItemIndex).getMessage().getSeenCount() < chat.chatItems.get(visibleItemIndex).getMessage().getDuration()) {
                    chat.checkMessage(chat.chatItems.get(visibleItemIndex));
                }
            }
        }
        Logger.debug("SingleFriendChatActivity", "7 " + firstVisibleItemPosition + "   " + lastVisibleItemPosition);
    }
}
