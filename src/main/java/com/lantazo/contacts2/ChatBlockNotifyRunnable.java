/*
 * Logs a debug line, then dispatches event 1032 through ActivityRegistry with a ListItem whose
 * updated-time field carries the clicked profile's user table id, not a time.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class ChatBlockNotifyRunnable implements Runnable {

	final BlockClickListener listener;

	ChatBlockNotifyRunnable(BlockClickListener clickListener) {
		super();
		listener = clickListener;
	}

	@Override
	public void run() {
		Logger.debug("CHAT_BLOCK_PANEL", "notify");
		ListItem item = new ListItem();
		item.setUpdatedTime(listener.profile.getUserTableId());
		ActivityRegistry.getInstance().dispatch(1032, item);

	}
}
