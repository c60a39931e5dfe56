/*
 * Holds the values parseBasic decodes from one-byte labelled records: count (label 1), start and
 * end times (labels 2 and 6), flags (4), length (5) and a byte block (127). A label absent from
 * the input leaves its field at 0 or null.
 */
package com.lantazo.core;

public class ParsedData {
	private long startTime;
	private int count;
	private int flags;
	private int length;
	private long endTime;
	/**
	 * From label 127, whose two-byte length allows up to 65535 bytes.
	 */
	private byte[] data;
	
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
}
