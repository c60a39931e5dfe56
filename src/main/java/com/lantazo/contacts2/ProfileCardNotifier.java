/*
 * Posted one second after a friend action on a session row, it dispatches event 1032 with a list
 * item whose updated time holds the contact's user table id.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class ProfileCardNotifier implements Runnable {

	final ProfileCardClickListener listener;

	ProfileCardNotifier(ProfileCardClickListener listener) {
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
