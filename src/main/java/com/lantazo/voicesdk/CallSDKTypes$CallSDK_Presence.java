/*
 * Presence codes 1 to 3 for offline, online and away.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_Presence {

	public static final int Offline = 1;
	public static final int Online = 2;
	public static final int Away = 3;

	final CallSDKTypes outer;
	
	public CallSDKTypes$CallSDK_Presence(CallSDKTypes outer) {
		this.outer = outer;
	}
}
