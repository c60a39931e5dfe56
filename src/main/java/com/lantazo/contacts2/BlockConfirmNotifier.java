/*
 * Runs on the dialog handler after a confirmed block and dispatches event 1032 with a list item
 * whose updated time holds the contact's user table id and whose selected flag is set.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class BlockConfirmNotifier implements Runnable {

	final BlockConfirmClickListener listener;

	BlockConfirmNotifier(BlockConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Logger.debug("CHAT_BLOCK_PANEL", "notify");
		ListItem listItem = new ListItem();
		listItem.setUpdatedTime(listener.contact.getUserTableId());
		listItem.setSelected(true);
		ActivityRegistry.getInstance().dispatch(1032, listItem);
	}
}
