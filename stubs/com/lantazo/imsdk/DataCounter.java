/*
 * Stand-in for the chat SDK's network byte counter (com.lantazo.imsdk, the maker's SDK, not served): only the
 * members the app uses, filled by the Chat replacement from its JSON packets.
 */
package com.lantazo.imsdk;

public class DataCounter {

	private long dataSent;

	private long dataReceived;

	public DataCounter(long dataSent, long dataReceived) {
		this.dataSent = dataSent;
		this.dataReceived = dataReceived;
	}

	public long getDataSent() {
		return dataSent;
	}

	public long getDataReceived() {
		return dataReceived;
	}
}
