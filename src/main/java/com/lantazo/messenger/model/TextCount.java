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
	
}
