/*
 * Opens a group chat from a muted row after LogClickListener's one-second delay. On tablets it
 * marks the row as hovered, redraws the list and shows the chat fragment through
 * ShowGroupChatRunnable. On phones it starts the group chat screen instead.
 */
package com.lantazo.messenger.chatlog;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.util.Logger;

class DelayedGroupChatOpenRunnable implements Runnable {
	final LogClickListener clickListener;

	DelayedGroupChatOpenRunnable(LogClickListener clickListener) {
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

			clickListener.adapter.activity.runOnUiThread(new ShowGroupChatRunnable(this));
		} else {
			ChatNavigator.startGroupChat(clickListener.adapter.activity, clickListener.packetId, false);
		}
	}
}
