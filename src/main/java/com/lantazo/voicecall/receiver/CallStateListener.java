/*
 * Callback for phone call state changes, given as PHONE_RINGING, PHONE_IDLE or PHONE_OFF_HOOK.
 */
package com.lantazo.voicecall.receiver;

// Call state information receiver.
public interface CallStateListener {

	 static final int PHONE_RINGING = 11;
	 static final int PHONE_IDLE = 22;
	 static final int PHONE_OFF_HOOK = 33;
	void onCallState(int state);
}
