/*
 * Runnable whose run only calls sendForwardMessages on the fragment it was built with.
 */
package com.lantazo.messenger.fragment;

class ChatViewRefreshRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatViewRefreshRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.sendForwardMessages();
    }
}
