/*
 * Shows a group chat in the activity's secondary container after an unmuted tap on a tablet. It
 * records the tapped position as the adapter's selectedPosition and resets
 * LastSeenFormatter.lastSeenTime to 0. It then replaces the container's fragment, tagged group.
 */
package com.lantazo.messenger.chatlog;

import android.support.v4.app.Fragment;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.ringlite.R;

class ShowGroupChatFromHoverRunnable implements Runnable {
	final LogClickListener clickListener;

	ShowGroupChatFromHoverRunnable(LogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.adapter.selectedPosition = clickListener.position;
		LastSeenFormatter.lastSeenTime = 0;
		Fragment mGroupChatFragment = ChatNavigator.createGroupChatFragment(clickListener.adapter.activity, clickListener.packetId, false);
		clickListener.adapter.activity.getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.secondaryContainer, mGroupChatFragment, "group")
			.commit();
	}
}
