/*
 * Stand-in for the chat SDK's message DTO (history and conversation lists) (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class SDKMessageDTO {

	private String packetId;
	private long senderId;
	private long receiverId;
	private long groupId;
	private int messageType;
	private String message;
	private long messageDate;
	private int messageStatus;
	private int timeOut;
	private boolean isEdited;
	private boolean isSecretVisible;

	public SDKMessageDTO(String packetId, long senderId, long receiverId, long groupId, int messageType, String message, long messageDate, int messageStatus, int timeOut, boolean isEdited, boolean isSecretVisible) {
		this.packetId = packetId;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.groupId = groupId;
		this.messageType = messageType;
		this.message = message;
		this.messageDate = messageDate;
		this.messageStatus = messageStatus;
		this.timeOut = timeOut;
		this.isEdited = isEdited;
		this.isSecretVisible = isSecretVisible;
	}

	public String getPacketId() {
		return packetId;
	}

	public long getSenderId() {
		return senderId;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public long getGroupId() {
		return groupId;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getMessage() {
		return message;
	}

	public long getMessageDate() {
		return messageDate;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public boolean getIsEdited() {
		return isEdited;
	}

	public boolean isIsSecretVisible() {
		return isSecretVisible;
	}
}
