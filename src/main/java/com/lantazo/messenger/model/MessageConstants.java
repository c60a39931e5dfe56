package com.lantazo.messenger.model;

public class MessageConstants {

	/** The friend's user id in the auth server's start-chat replies (175/375). */
	public static final String FRIEND_ID = "futId";
}
