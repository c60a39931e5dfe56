/*
 * Platform codes numbered 1 to 5 for a participant's device, from desktop to web.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_DeviceType {

	public static final int Desktop = 1;
	public static final int Android = 2;
	public static final int iOS = 3;
	public static final int WindowsPhone = 4;
	public static final int Web = 5;

	final CallSDKTypes outer;

	public CallSDKTypes$CallSDK_DeviceType(CallSDKTypes outer) {
		this.outer = outer;
	}
}
