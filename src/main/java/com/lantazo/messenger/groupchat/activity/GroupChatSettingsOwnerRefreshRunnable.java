/*
 * Tells the participants adapter to redraw from its current data; since it touches an adapter, run
 * it on the UI thread.
 */
package com.lantazo.messenger.groupchat.activity;

class GroupChatSettingsOwnerRefreshRunnable implements Runnable {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsOwnerRefreshRunnable(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.participantsAdapter.notifyDataSetChanged();
    }
}
