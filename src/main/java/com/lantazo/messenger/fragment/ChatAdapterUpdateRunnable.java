/*
 * Attaches the fragment's chat list to its adapter and RecyclerView, scrolls down, then starts
 * pending media downloads and a background reload; nothing happens while chat.chatHelper is null.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.model.ChatMessage;

class ChatAdapterUpdateRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatAdapterUpdateRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        if (chat.chatHelper != null) {
            chat.chatHelper.setMessages(chat.chatItems);
            chat.recyclerView.setAdapter(chat.chatHelper);
            chat.scrollToBottom();
            chat.clearNotifications();
            // Each pending media message gets its own download manager that reports to the
            // fragment and starts at 0; the list is cleared afterwards so a later run does not
            // start them again.
            for (ChatMessage chatMessage : chat.mediaMessages) {
                ChatFileDownloadManager chatFileDownloadManager = new ChatFileDownloadManager();
                chatFileDownloadManager.setListener(chat);
                chatFileDownloadManager.startDownload(chatMessage, 0);
            }

            chat.mediaMessages.clear();
            chat.reloadMessagesInBackground();
            chat.scrollToBottomDelayed();
        }
    }
}
