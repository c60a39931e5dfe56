/*
 * Runnable whose run only calls scrollToLatest on the fragment it was built with.
 */
package com.lantazo.messenger.fragment;

class ChatSetupRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatSetupRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.scrollToLatest();
    }
}
