/*
 * Holds an outgoing message: a tag, a text body and two integers, all set once at construction.
 * The body is turned into bytes right away, so getBodyBytes returns the same array on every call.
 */
package com.lantazo.core;

import org.json.JSONObject;

public class OutgoingPacket {
	private String tag;
	private String body;
	private byte[] bodyBytes;
	private int priority;
	private int version;
	private Object extra;
	
	public OutgoingPacket(String tag, int priority, int version, JSONObject json) {
		// The JSON object becomes the body through its toString serialisation.
		this(tag, priority, version, json.toString());
	}
	
	public OutgoingPacket(String tag, int priority, int version, String body) {
		this.tag = tag;
		this.priority = priority;
		this.version = version;
		this.body = body;
		// Encodes with the platform default charset; a null body throws here.
		this.bodyBytes = this.body.getBytes();
	}

	public String getTag() {
		return tag;
	}

	public String getBody() {
		return body;
	}

	public int getPriority() {
		return version;
	}

	public int getVersion() {
		return priority;
	}
	
	public byte[] getBodyBytes() {
		return bodyBytes;
	}
	
	public Object getExtra() {
		return extra;
	}
}
