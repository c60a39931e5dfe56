/*
 * Posted one second after openChat sends a chat block or unblock packet, it dispatches event 1032
 * with a list item carrying the contact's user table id and the selected flag set.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.model.Profile;
import com.lantazo.util.Logger;

class ShortProfileBlockNotifier implements Runnable {

	final Profile contact;
	final ShortProfileAdapter adapter;

	ShortProfileBlockNotifier(ShortProfileAdapter adapter, Profile contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void run() {
		Logger.debug("CHAT_BLOCK_PANEL", "notify");
		ListItem listItem = new ListItem();
		listItem.setUpdatedTime(contact.getUserTableId());
		listItem.setSelected(true);
		ActivityRegistry.getInstance().dispatch(1032, listItem);
	}
}
