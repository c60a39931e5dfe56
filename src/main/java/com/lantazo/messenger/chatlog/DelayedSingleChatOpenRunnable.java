/*
 * Opens a one-to-one chat from a muted row after LogClickListener's one-second delay. On tablets
 * it marks the row as hovered, redraws the list and shows the fragment through
 * ShowSingleChatRunnable. On phones it starts the chat screen with the name in the row's userName,
 * read when this runs rather than when the row was tapped.
 */
package com.lantazo.messenger.chatlog;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.util.Logger;

class DelayedSingleChatOpenRunnable implements Runnable {
	final LogClickListener clickListener;

	DelayedSingleChatOpenRunnable(LogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		if (clickListener.adapter.tablet) {
			clickListener.adapter.hoverPacketId = clickListener.packetId;
			Logger.debug("ChatLogListRecyclerViewAdapter", "onClick>>>position:"
				+ clickListener.position
				+ ":hoverPacketId:"
				+ clickListener.adapter.hoverPacketId
				+ ":"
				+ clickListener.packetId);
			clickListener.adapter.notifyDataSetChanged();
			clickListener.adapter.activity.runOnUiThread(new ShowSingleChatRunnable(this));
		} else {
			ChatNavigator.startSingleFriendChat(clickListener.adapter.activity,
				clickListener.packetId,
				clickListener.holder.userName.getText()
					.toString(), false, false);

		}

	}
}
