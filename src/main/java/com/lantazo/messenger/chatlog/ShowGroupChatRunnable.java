/*
 * Does the same fragment swap as ShowGroupChatFromHoverRunnable, but for a muted group row,
 * reached through DelayedGroupChatOpenRunnable after the one-second delay. It records the tapped
 * position, resets LastSeenFormatter.lastSeenTime to 0, then replaces the secondary container's
 * fragment, tagged group.
 */
package com.lantazo.messenger.chatlog;

import android.support.v4.app.Fragment;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.ringlite.R;

class ShowGroupChatRunnable implements Runnable {
    final DelayedGroupChatOpenRunnable openTask;

    ShowGroupChatRunnable(DelayedGroupChatOpenRunnable openTask) {
        this.openTask = openTask;
    }

    @Override
    public void run() {
        openTask.clickListener.adapter.selectedPosition = openTask.clickListener.position;
        LastSeenFormatter.lastSeenTime = 0;
        Fragment mGroupChatFragment = ChatNavigator.createGroupChatFragment(openTask.clickListener.adapter.activity,
            openTask.clickListener.packetId,
            false);
        openTask.clickListener.adapter.activity.getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.secondaryContainer, mGroupChatFragment, "group")
            .commit();
    }
}
