/*
 * The muted-row counterpart of ShowSingleChatFromHoverRunnable, run through
 * DelayedSingleChatOpenRunnable after the one-second delay. It records the tapped position and
 * sets GroupChatFragment.tId to 0. It then builds the fragment with an empty name, where the phone
 * path passes the row's displayed name, and swaps it into the secondary container tagged single.
 */
package com.lantazo.messenger.chatlog;

import android.support.v4.app.Fragment;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.ringlite.R;

class ShowSingleChatRunnable implements Runnable {
    final DelayedSingleChatOpenRunnable openTask;

    ShowSingleChatRunnable(DelayedSingleChatOpenRunnable openTask) {
        this.openTask = openTask;
    }

    @Override
    public void run() {
        openTask.clickListener.adapter.selectedPosition = openTask.clickListener.position;
        GroupChatFragment.tId = 0;
        Fragment mSingleChatFragment = ChatNavigator.createSingleFriendChatFragment(openTask.clickListener.adapter.activity,
            openTask.clickListener.packetId,
            "",
            false,
            false);

        openTask.clickListener.adapter.activity.getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.secondaryContainer, mSingleChatFragment, "single")
            .commit();
    }
}
