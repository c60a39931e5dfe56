package com.lantazo.voicesdk;

/**
 * What the native call SDK answers to a call request (Register, Cancel, Answer, Bye...): a status
 * code, 0 for success, and the SDK's message.
 */
public class ApiStatus {

	private final int status;
	private final String message;

	public ApiStatus(int status, String message) {
		this.status = status;
		this.message = message;
	}
}
