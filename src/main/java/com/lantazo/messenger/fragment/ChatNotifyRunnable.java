package com.lantazo.messenger.fragment;

class ChatNotifyRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;
    final String text;
    final int start;
    final int end;
    final int count;

    ChatNotifyRunnable(SingleFriendChatFragment chp, String s, int i, int j, int k) {
        chat = chp;
        text = s;
        start = i;
        end = j;
        count = k;
    }

    /**
     * The values were captured when this was built and are applied unchanged whenever it runs.
     */
    public void run() {
        com.lantazo.messenger.chat2.ChatHelper.updateActionBarStatus(text, start, end, count, chat.presenceStatusText, chat.presenceStatus);
    }
}
