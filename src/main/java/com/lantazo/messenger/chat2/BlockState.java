package com.lantazo.messenger.chat2;

/**
 * A block or unblock request waiting for its status, cached by user id in
 * MessageCache.getProfilesByUser: selected when the local block table needs no change.
 */
public class BlockState extends ChatItem {
}
