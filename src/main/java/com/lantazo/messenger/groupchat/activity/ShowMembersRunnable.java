/*
 * Posted to the UI thread when the seen list has entries: it hides the empty text, shows the
 * member list, then creates or refreshes the adapter and the count label.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

import com.lantazo.util.Logger;

class ShowMembersRunnable implements Runnable {
    final GroupChatInfoDialogFragment fragment;

    ShowMembersRunnable(GroupChatInfoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.noMembersView.setVisibility(View.GONE);
        fragment.memberListView.setVisibility(View.VISIBLE);
        Logger.log("GroupChatInfoDialogFragment", "4 ");
        fragment.refreshMemberAdapter();
    }
}
