/*
 * Network strength levels, 0 for unreachable and then 202 to 204; numeric order does not follow
 * strength, since VeryLow is above Low.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_NetworkStrength {

	public static final int NotReachable = 0;
	public static final int Low = 202;
	public static final int VeryLow = 203;
	public static final int High = 204;

	final CallSDKTypes outer;
	
	public CallSDKTypes$CallSDK_NetworkStrength(CallSDKTypes outer) {
		this.outer = outer;
	}
}
