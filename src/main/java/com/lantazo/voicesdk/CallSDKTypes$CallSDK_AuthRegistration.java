/*
 * Boolean constants naming success and failure of an authentication registration.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_AuthRegistration {

	public static final boolean Success = true;
	public static final boolean Failure = false;
	final CallSDKTypes outer;
	
	public CallSDKTypes$CallSDK_AuthRegistration(CallSDKTypes outer) {
		this.outer = outer;
	}
}
