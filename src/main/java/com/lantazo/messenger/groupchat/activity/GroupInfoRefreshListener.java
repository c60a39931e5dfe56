/*
 * Pull-to-refresh handler for the seen-by dialog: it asks ChatManager for the seen list again, and
 * the reply updates the dialog through onMessageUpdate.
 */
package com.lantazo.messenger.groupchat.activity;


import android.support.v4.widget.SwipeRefreshLayout;
import com.lantazo.messenger.chat2.ChatManager;

class GroupInfoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GroupChatInfoDialogFragment fragment;

    GroupInfoRefreshListener(GroupChatInfoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ChatManager.getInstance().getGroupMessageSeenList(fragment.friendId, fragment.packetId);
        // The spinner stops at once rather than waiting for the reply.
        fragment.refreshLayout.setRefreshing(false);
    }
}
