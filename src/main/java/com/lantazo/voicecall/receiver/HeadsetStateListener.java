package com.lantazo.voicecall.receiver;

// Headset (wired/bluetooth) and phone state information receiver.
public interface HeadsetStateListener {
	 /**
	  * Phone codes match RingingListener and CallStateListener. HEADSET_OFF_INCALL is sent when
	  * SCO drops during a connected call.
	  */
	 static final int PHONE_RINGING = 11;
	 static final int PHONE_IDLE = 22;
	 static final int PHONE_OFF_HOOK = 33;
	 static final int HEADSET_OFF_INCALL = 13;
	
	void onHeadsetState(int state);
}
