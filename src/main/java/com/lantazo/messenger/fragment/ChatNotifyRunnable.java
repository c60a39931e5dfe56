/*
 * Holds one presence update (last-online text, presence, mood and device) and, when run, passes it
 * with the fragment's two status views to ChatHelper.updateActionBarStatus.
 */
package com.lantazo.messenger.fragment;

class ChatNotifyRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;
    final String lastOnline;
    final int presence;
    final int mood;
    final int deviceFrom;

    ChatNotifyRunnable(SingleFriendChatFragment fragment, String lastOnline, int presence, int mood, int deviceFrom) {
        chat = fragment;
        this.lastOnline = lastOnline;
        this.presence = presence;
        this.mood = mood;
        this.deviceFrom = deviceFrom;
    }

    public void run() {
        com.lantazo.messenger.chat2.ChatHelper.updateActionBarStatus(lastOnline, presence, mood, deviceFrom, chat.presenceStatusText, chat.presenceStatus);
    }
}
