package com.lantazo.messenger.model;

/**
 * Plain holder pairing a text with an integer count, with no checks on either.
 */
public class TextCount {
	private String text;
	private int count;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}	
	

	/* A history request's last message: packet id in text, sequence in count. */
	public String getPacketId() {
		return text;
	}
	public void setPacketId(String packetId) {
		this.text = packetId;
	}
	public int getSequence() {
		return count;
	}
	public void setSequence(int sequence) {
		this.count = sequence;
	}
}
