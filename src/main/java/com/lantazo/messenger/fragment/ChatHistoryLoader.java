package com.lantazo.messenger.fragment;

import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.groupchat.data.GroupChatQueueManager;

import android.app.Activity;

import java.util.Vector;

/**
 * Loads older group chat history in background.
 */
public class ChatHistoryLoader extends Thread {

    final GroupChatFragment owner;

    public ChatHistoryLoader(final GroupChatFragment frag) {
        this.owner = frag;
    }

    /**
     * Pages backwards in steps of at most 10. pendingCount is lowered first and then used as the
     * start offset. With 23 remaining, the loads are offset 13 count 10, then offset 3 count 10,
     * then offset 0 count 3.
     */
    @Override
    public void run() {
        try {
            // With pendingCount at 0 or below, nothing is loaded and messageItems keeps its old,
            // already cleared, contents.
            if (owner.pendingCount >= 10) {
                owner.selectedCount = 10;
                owner.pendingCount -= 10;
                owner.messageItems = owner.chatDataManager.getGroupChatHistory(
                        GroupChatFragment.tId,
                        owner.pendingCount,
                        owner.selectedCount,
                        owner, owner, owner.groupAdapter.isSelectionMode());
            } else if (owner.pendingCount < 10 && owner.pendingCount > 0) {
                owner.selectedCount = owner.pendingCount;
                owner.pendingCount = 0;
                owner.messageItems = owner.chatDataManager.getGroupChatHistory(
                        GroupChatFragment.tId,
                        owner.pendingCount,
                        owner.selectedCount,
                        owner, owner, owner.groupAdapter.isSelectionMode());
            }
            if (owner.chatItems == null) {
                owner.chatItems = new Vector<>();
            }
            if (owner.messageItems != null && owner.messageItems.size() > 0) {
                int m = owner.messageItems.size();
                GroupChatQueueManager.getInstance().setMessages(owner.chatItems);
                // Walks from last to first, so items are queued in reverse order.
                for (int i = m - 1; i >= 0; i--) {
                    GroupChatQueueManager.getInstance().addToInsertQueue(owner.messageItems.elementAt(i));
                    owner.messageItems.get(i).getMessage();
                }
                // Clearing makes a later run that loads nothing take the empty branch.
                owner.messageItems.clear();
                GroupChatQueueManager.getInstance().scheduleRefresh();
                postToUi(new HistoryLoadedRunnable(this));
            } else {
                postToUi(new HistoryEmptyRunnable(this));
                ChatMessageSender.sendReadTimeQueued(GroupChatFragment.tId);
            }
        } catch (Exception e) {
            // Any exception still stops the refresh spinner.
            postToUi(new HistoryErrorRunnable(this));
        }
    }

    private void postToUi(final Runnable r) {
        final Activity activity = owner.getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }
}
