/*
 * Runnable whose run only calls hideBlockedPanel on the fragment it was built with.
 */
package com.lantazo.messenger.fragment;

class ChatLoadMoreRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatLoadMoreRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.hideBlockedPanel();
    }
}
