/*
 * Holds fields for a chat request: time, title, message and extra, plus delivered and seen times,
 * packet id and friend id.
 */
package com.lantazo.messenger.chat2;

public class ChatRequestInfo {

	private long time;
	private String title, message, extra;

	public ChatRequestInfo() {
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Delivered and seen times are kept as strings, unlike the long time field.
	 */
	private String deliveredTime, seenTime, packetId;
	private long friendId;

	public String getDeliveredTime() {
		return deliveredTime;
	}

	public void setDeliveredTime(String deliveredTime) {
		this.deliveredTime = deliveredTime;
	}

	public String getSeenTime() {
		return seenTime;
	}

	public void setSeenTime(String seenTime) {
		this.seenTime = seenTime;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
