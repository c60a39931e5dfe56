/*
 * Codes for the two call roles: caller is 174, callee is 374.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes$CallSDK_CallUserType {

	public static final int Caller = 174;
	public static final int Callee = 374;
	final CallSDKTypes outer;
	
	public CallSDKTypes$CallSDK_CallUserType(CallSDKTypes outer) {
		this.outer = outer;
	}
}
