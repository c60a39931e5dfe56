/*
 * Passes a stored count to the media picker's bottom bar and skips it while chat.mediaPicker is
 * null; value must be non-null, since it is unboxed.
 */
package com.lantazo.messenger.fragment;

class ChatCountRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;
    final Integer value;

    ChatCountRunnable(SingleFriendChatFragment chp, Integer integer) {
        chat = chp;
        value = integer;
    }

    public void run() {
        if (chat.mediaPicker != null) {
            chat.mediaPicker.refreshBottomBar(value.intValue());
        }
    }
}
