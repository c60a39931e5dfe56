/*
 * Runnable that reloads the settings activity's member list when it runs.
 */
package com.lantazo.messenger.groupchat.activity;

class GroupSettingsRefreshRunnable
implements Runnable {
    final GroupChatSettingsActivity activity;

    GroupSettingsRefreshRunnable(GroupChatSettingsActivity groupChatSettingsActivity) {
        this.activity = groupChatSettingsActivity;
    }

    @Override
    public void run() {
        this.activity.loadMembers();
    }
}
