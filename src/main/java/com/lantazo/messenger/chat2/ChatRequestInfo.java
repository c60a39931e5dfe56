package com.lantazo.messenger.chat2;

/**
 * Holds a chat request's time, title, message and extra text. Time and title have setters only.
 */
public class ChatRequestInfo {

	private long time;
	private String title, message, extra;

	public ChatRequestInfo() {
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
