/*
 * Stand-in for the chat SDK's friend message status DTO (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class FriendMessageStatusDTO {

	private String packetId;

	private long updateDate;

	private int messageStatus;

	public FriendMessageStatusDTO(String packetId, long updateDate, int messageStatus) {
		this.packetId = packetId;
		this.updateDate = updateDate;
		this.messageStatus = messageStatus;
	}

	public String getPacketId() {
		return packetId;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public int getMessageStatus() {
		return messageStatus;
	}
}
