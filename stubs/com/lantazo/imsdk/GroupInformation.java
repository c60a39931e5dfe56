/*
 * Stand-in for the chat SDK's registered group connection (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class GroupInformation {

	private long groupId;
	private String registerServerIp;
	private int registerServerPort;
	private int bindPort;
	private long lastActivityTime;

	public GroupInformation(long groupId, String registerServerIp, int registerServerPort, int bindPort, long lastActivityTime) {
		this.groupId = groupId;
		this.registerServerIp = registerServerIp;
		this.registerServerPort = registerServerPort;
		this.bindPort = bindPort;
		this.lastActivityTime = lastActivityTime;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getRegisterServerIp() {
		return registerServerIp;
	}

	public int getRegisterServerPort() {
		return registerServerPort;
	}

	public long getLastActivityTime() {
		return lastActivityTime;
	}

	void setLastActivityTime(long lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}
}
