/*
 * Media type codes for a call: voice is 1, video is 2.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_CallMediaType {

	public static final int Voice = 1;
	public static final int Video = 2;
	final CallSDKTypes outer;
	
	public CallSDKTypes$CallSDK_CallMediaType(CallSDKTypes outer) {
		this.outer = outer;
	}
}
