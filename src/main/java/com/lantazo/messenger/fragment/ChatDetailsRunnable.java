/*
 * Runnable whose run only calls updateChatCounter on the fragment it was built with.
 */
package com.lantazo.messenger.fragment;

class ChatDetailsRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatDetailsRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.updateChatCounter();
    }
}
