/*
 * Posted one second after a friend action on a non-session row, it dispatches event 1032 with a
 * list item carrying the contact's user table id, and it leaves the selected flag unset, unlike
 * the block notifiers.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class ProfileActionNotifier implements Runnable {

	final NonSessionProfileActionClickListener listener;

	ProfileActionNotifier(NonSessionProfileActionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Logger.debug("CHAT_BLOCK_PANEL", "notify");
		ListItem listItem = new ListItem();
		listItem.setUpdatedTime(listener.contact.getUserTableId());
		ActivityRegistry.getInstance().dispatch(1032, listItem);
	}
}
