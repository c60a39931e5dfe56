/*
 * Runs after startChat's 500 ms delay on tablets and dispatches event 1027 with the prepared chat
 * log item.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.events.ActivityRegistry;

class ProfileCardChatMessageSender implements Runnable {
	final ChatItem message;
	final ShortProfileAdapter adapter;

	ProfileCardChatMessageSender(ShortProfileAdapter adapter, ChatItem message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void run() {
		ActivityRegistry.getInstance().dispatch(
				1027, message);
	}
}
