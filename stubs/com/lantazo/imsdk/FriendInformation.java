/*
 * Stand-in for the chat SDK's registered friend connection (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class FriendInformation {

	String serverIp;
	int serverPort;
	private int friendDeviceType;
	private int friendStatus;

	FriendInformation(String serverIp, int serverPort, int friendDeviceType, int friendStatus) {
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		this.friendDeviceType = friendDeviceType;
		this.friendStatus = friendStatus;
	}

	public int getFriendDeviceType() {
		return friendDeviceType;
	}

	public int getFriendStatus() {
		return friendStatus;
	}
}
