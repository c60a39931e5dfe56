/*
 * Stand-in for the chat SDK's conversation selector (deleteConversation) (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class ConversationDTO {

	private int conversationType;
	private long friendId;
	private long groupId;

	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	int getConversationType() {
		return conversationType;
	}

	long getFriendId() {
		return friendId;
	}

	long getGroupId() {
		return groupId;
	}
}
