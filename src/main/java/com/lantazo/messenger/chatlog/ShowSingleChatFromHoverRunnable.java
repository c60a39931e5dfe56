/*
 * Shows a one-to-one chat in the secondary container after an unmuted tap on a tablet. It records
 * the tapped position and sets GroupChatFragment.tId to 0. It then builds the fragment with an
 * empty name and replaces the container's content under the tag single.
 */
package com.lantazo.messenger.chatlog;

import android.support.v4.app.Fragment;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.ringlite.R;

class ShowSingleChatFromHoverRunnable implements Runnable {
	final LogClickListener clickListener;

	ShowSingleChatFromHoverRunnable(LogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.adapter.selectedPosition = clickListener.position;
		GroupChatFragment.tId = 0;
		Fragment mSingleChatFragment = ChatNavigator.createSingleFriendChatFragment(clickListener.adapter.activity,
			clickListener.packetId,
			"",
			false,
			false);

		clickListener.adapter.activity.getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.secondaryContainer, mSingleChatFragment, "single")
			.commit();
	}
}
