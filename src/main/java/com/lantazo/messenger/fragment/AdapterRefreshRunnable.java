/*
 * Runnable that pushes the owner fragment's message list into its group adapter, re-attaches the
 * adapter to the recycler view and shares the same list with the group chat queue manager. It then
 * scrolls down, clears notifications, starts a download for each selected chat and empties that
 * selection.
 */
package com.lantazo.messenger.fragment;

import java.util.Vector;

import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.groupchat.data.GroupChatQueueManager;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.util.Logger;

class AdapterRefreshRunnable implements Runnable {

    private final GroupChatFragment owner;
    private final boolean scrollToEnd;

    AdapterRefreshRunnable(GroupChatFragment owner, boolean scrollToEnd) {
        this.owner = owner;
        this.scrollToEnd = scrollToEnd;
    }

    @Override
    public void run() {
        // While the adapter is null nothing runs, not even the sync thread start.
        if (owner.groupAdapter != null) {
            owner.groupAdapter.setMessages(owner.chatItems, new Vector<Integer>());
            Logger.debug("OutOfBoundIndexChecking", "1        size" + owner.chatItems.size() + "   " + scrollToEnd);
            owner.recyclerView.setAdapter(owner.groupAdapter);
            GroupChatQueueManager.getInstance().setMessages(owner.chatItems);
            owner.scrollToBottom();
            owner.clearNotifications();
            for (ChatMessage chat : owner.selectedChats) {
                ChatFileDownloadManager downloadFile = new ChatFileDownloadManager();
                downloadFile.setListener(owner);
                downloadFile.startDownload(chat, 0);
            }
            // Cleared after the loop, so each selected message gets one download per run.
            owner.selectedChats.clear();

            if (scrollToEnd)
                owner.startSyncThread();
        }
    }
}
