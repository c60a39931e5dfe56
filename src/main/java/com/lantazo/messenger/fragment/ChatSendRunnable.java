/*
 * Runnable whose run only calls showBlockedPanel on the fragment it was built with.
 */
package com.lantazo.messenger.fragment;

class ChatSendRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatSendRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.showBlockedPanel();
    }
}
