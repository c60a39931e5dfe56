package com.lantazo.messenger.model;

/**
 * A screen that takes chat updates (onMessageUpdate) from the chat event listener.
 */
public interface ChatMessageListener extends MessageListener {
}
