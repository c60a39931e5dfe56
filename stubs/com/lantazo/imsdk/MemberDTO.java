/*
 * Stand-in for the chat SDK's group member DTO (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class MemberDTO {

	private long memberIdentity;
	private String fullName;
	private long ringId;
	private int status;
	private long addedBy;
	private long seenTime;

	public long getMemberIdentity() {
		return memberIdentity;
	}

	public void setMemberIdentity(long memberIdentity) {
		this.memberIdentity = memberIdentity;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public long getRingId() {
		return ringId;
	}

	public void setRingId(long ringId) {
		this.ringId = ringId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(long addedBy) {
		this.addedBy = addedBy;
	}

	public long getSeenTime() {
		return seenTime;
	}

	void setSeenTime(long seenTime) {
		this.seenTime = seenTime;
	}
}
