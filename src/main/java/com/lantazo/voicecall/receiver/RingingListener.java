/*
 * Callback for phone ringing state, reported as PHONE_RINGING, PHONE_IDLE or PHONE_OFF_HOOK.
 */
package com.lantazo.voicecall.receiver;

// Phone ringing information receiver.
public interface RingingListener {
	static final int PHONE_RINGING = 11;
	static final int PHONE_IDLE = 22;
	 static final int PHONE_OFF_HOOK = 33;
	void onRingingState(int state);
}
