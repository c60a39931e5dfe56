/*
 * Stand-in for the chat SDK's group activity DTO (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class GroupActivityDTO {

	private int activityType;
	private long groupId;
	private String packetId;
	private long updateTime;
	private long changedByUserId;
	private long memberIdentity;
	private long ringId;
	private String groupNameOrUrlString;
	private int memberType;

	public GroupActivityDTO(int activityType, long groupId, String packetId, long updateTime, long changedByUserId, long memberIdentity, long ringId, String groupNameOrUrlString, int memberType) {
		this.activityType = activityType;
		this.groupId = groupId;
		this.packetId = packetId;
		this.updateTime = updateTime;
		this.changedByUserId = changedByUserId;
		this.memberIdentity = memberIdentity;
		this.ringId = ringId;
		this.groupNameOrUrlString = groupNameOrUrlString;
		this.memberType = memberType;
	}

	public int getActivityType() {
		return activityType;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getPacketId() {
		return packetId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getChangedByUserId() {
		return changedByUserId;
	}

	public long getMemberIdentity() {
		return memberIdentity;
	}

	public long getRingId() {
		return ringId;
	}

	public String getGroupNameOrUrlString() {
		return groupNameOrUrlString;
	}

	public int getMemberType() {
		return memberType;
	}
}
