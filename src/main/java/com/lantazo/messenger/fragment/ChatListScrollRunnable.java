package com.lantazo.messenger.fragment;

class ChatListScrollRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatListScrollRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    /**
     * Does nothing once the helper or list is gone. Otherwise it scrolls smoothly to the helper's
     * last position.
     */
    public void run() {
        if (chat.chatHelper != null && chat.recyclerView != null) {
            chat.layoutManager.setStackFromEnd(true);
            chat.recyclerView
                    .getLayoutManager()
                    .smoothScrollToPosition(chat.recyclerView, null, chat.chatHelper.getLastPosition());
        }
    }
}
