/*
 * Callback receiving a changed chat message, tagged with the caller type.
 */
package com.lantazo.messenger.model;

public interface MessageListener {
	void onMessageUpdate(int callerType, ChatMessage chatMessage);
}
