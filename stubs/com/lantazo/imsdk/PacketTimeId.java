/*
 * Stand-in for the chat SDK's packet id holder (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class PacketTimeId {

	private String packetId;

	private long time1970;

	public PacketTimeId(String packetId, long time1970) {
		this.packetId = packetId;
		this.time1970 = time1970;
	}

	public String getPacketId() {
		return packetId;
	}

	public long getTime1970() {
		return time1970;
	}
}
