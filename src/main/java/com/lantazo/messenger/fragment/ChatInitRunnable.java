/*
 * Runnable whose run only calls reloadMessages on the fragment it was built with.
 */
package com.lantazo.messenger.fragment;

class ChatInitRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatInitRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.reloadMessages();
    }
}
