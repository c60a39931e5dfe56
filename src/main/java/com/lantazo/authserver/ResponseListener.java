/*
 * Callback that receives a numeric result status with its data, and incoming messages as
 * PacketInfo.
 */
package com.lantazo.authserver;

import com.lantazo.core.PacketInfo;

public interface ResponseListener {
	
	public void onResult(int status, Object data);
	public void onMessage(PacketInfo messageInfo);
	

}
