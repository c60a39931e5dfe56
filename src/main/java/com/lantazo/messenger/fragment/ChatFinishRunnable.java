/*
 * Runnable that finishes the activity holding the chat fragment; getActivity() must be non-null
 * when it runs.
 */
package com.lantazo.messenger.fragment;

class ChatFinishRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatFinishRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        chat.getActivity().finish();
    }
}
