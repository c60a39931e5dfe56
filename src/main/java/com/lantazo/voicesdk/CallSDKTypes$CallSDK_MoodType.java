/*
 * Mood codes 1 to 4, numbered separately from presence codes, where 1 to 3 mean other states.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_MoodType {

	public static final int Alive = 1;
	public static final int DontDisturb = 2;
	public static final int Busy = 3;
	public static final int Invisible = 4;

	final CallSDKTypes outer;

	public CallSDKTypes$CallSDK_MoodType(CallSDKTypes outer) {
		this.outer = outer;
	}
}
