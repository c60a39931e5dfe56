/*
 * Call type codes, voice 1 and video 2, the same values as the media type codes.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_CallType {

	public static final int Voice = 1;
	public static final int Video = 2;
	final CallSDKTypes outer;
	
	public CallSDKTypes$CallSDK_CallType(CallSDKTypes outer) {
		this.outer = outer;
	}
}
