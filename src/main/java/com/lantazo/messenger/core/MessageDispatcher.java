package com.lantazo.messenger.core;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.model.ChatMessage;

/**
 * Sends a stored one-to-one message through the chat SDK.
 */
public class MessageDispatcher {

	public static void dispatch(int messageType, ChatMessage message) {
		message.setWidth(messageType);
		ChatManager.getInstance().sendSingleChat(message);
	}
}
