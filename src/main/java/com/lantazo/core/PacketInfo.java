/*
 * Holds the header values that parseInfo decodes, with type from label 1, timestamp from label 2
 * and text from label 10, together with where the payload starts and a copy of it. Fields the
 * parser does not set keep their defaults of 0 or null.
 */
package com.lantazo.core;

import org.json.JSONObject;

public class PacketInfo {
	private int type;
	private long timestamp;
	private String text;
	/**
	 * Index in the source buffer of the payload's first label byte; payload holds a copy of the
	 * bytes from there to the end of that buffer.
	 */
	private int offset;
	private int size;
	private JSONObject json;
	private CommonPacketAttributes attributes;
	private byte[] payload;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public void setAttributes(CommonPacketAttributes attributes) {
		this.attributes = attributes;
	}
}
