/*
 * Tells the admins adapter its data changed so the list redraws; it touches an adapter, so it
 * belongs on the UI thread.
 */
package com.lantazo.messenger.groupchat.activity;

class GroupChatSettingsAdminRefreshRunnable implements Runnable {
    final GroupChatSettingsActivity activity;

    GroupChatSettingsAdminRefreshRunnable(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adminsAdapter.notifyDataSetChanged();
    }
}
