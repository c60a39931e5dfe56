/*
 * Posted to the UI thread when the seen list is empty: it shows the no-members text and hides the
 * member list.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

class ShowEmptyStateRunnable implements Runnable {
    final GroupChatInfoDialogFragment fragment;

    ShowEmptyStateRunnable(GroupChatInfoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.noMembersView.setVisibility(View.VISIBLE);
        fragment.memberListView.setVisibility(View.GONE);
    }
}
