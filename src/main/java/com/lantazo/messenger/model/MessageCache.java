package com.lantazo.messenger.model;

import com.lantazo.messenger.chat2.ChatItem;
import com.lantazo.messenger.chat2.ChatManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton holder for message state. Its static maps are shared across all callers.
 */
public class MessageCache {
	
	/**
	 * ConcurrentHashMap rejects null keys and values, so putting null in any of these maps throws
	 * NullPointerException.
	 */
	public static Map<Long, Integer> unreadCounts = new ConcurrentHashMap<>();

	public static Map<Long, ArrayList<String>> pendingByUser = new ConcurrentHashMap<>();
	/** The notification id of each chat and its pending notification texts, under the screens' names. */
	public static Map<Long, Integer> notificationIds = unreadCounts;
	public static Map<Long, ArrayList<String>> pendingNotifications = pendingByUser;
	public static Map<String, ArrayList<String>> pendingByKey = new ConcurrentHashMap<>();
	private Map<Long, Integer> countsByUser;

	/**
	 * Created on first request. After that, every caller gets and mutates the same map instance.
	 */
	public Map<Long, String> getNamesByUser() {
			if (namesByUser == null) {
				namesByUser = new ConcurrentHashMap<>();
			}


			return namesByUser;
	}
	private Map<Long, String> namesByUser;
	private Map<Long, ChatItem> profilesByUser;

	public Map<Long, ChatItem> getProfilesByUser() {
		if (profilesByUser == null) {
			profilesByUser = new ConcurrentHashMap<>();
		}
		return profilesByUser;
	}

	

	public Vector<Long> getPendingIds() {
		if (pendingIds == null) {
			pendingIds = new Vector<>();
		}
		return pendingIds;
	}

	private Vector<Long> pendingIds;
	private long lastUpdated = 0;

	public Vector<ChatMessage> getSentMessages() {
		if (sentMessages == null) {
			sentMessages = new Vector<>();
		}
		return sentMessages;
	}

	public Vector<ChatMessage> getFailedMessages() {
		if (failedMessages == null) {
			failedMessages = new Vector<>();
		}
		return failedMessages;
	}

	public Vector<ChatMessage> getQueuedMessages() {
		if (queuedMessages == null) {
			queuedMessages = new Vector<>();
		}
		return queuedMessages;
	}

	private Vector<ChatMessage> sentMessages;
	private Vector<ChatMessage> failedMessages;
	private Vector<ChatMessage> queuedMessages;

	private static volatile MessageCache instance = null;

	private static Map<String, ChatMessage> pendingMessages = new ConcurrentHashMap<>();





	private MessageCache() {
	// Exists only to defeat instantiation.
	}



	/**
	 * Lazily creates the single instance. The second null check inside the lock stops two threads
	 * from each creating one.
	 */
	public static MessageCache getInstance() {
		if(instance == null) {
			synchronized (MessageCache.class) {
				if(instance == null) {
					instance = new MessageCache();
				}
			}
		}
		return instance;
	}


	public long getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}



	public Map<Long, Integer> getCountsByUser() {
		if (countsByUser == null) {
			countsByUser = new ConcurrentHashMap<>();
		}
		return countsByUser;
	}



	/**
	 * Returns null when no message is pending under messageId.
	 */
	public ChatMessage removePendingMessage(String messageId) {

		return pendingMessages.remove(messageId);
	}

	/**
	 * A second put with the same messageId replaces the earlier message.
	 */
	public void putPendingMessage(String messageId, ChatMessage pendingMessage) {
		pendingMessages.put(messageId, pendingMessage);
	}




	/** Server-synced time less local time, in milliseconds. */
	public long getTimeOffset() {
		return ChatManager.getInstance().getServerSyncedTime() - System.currentTimeMillis();
	}
}
