/*
 * Turns telephony state broadcasts into the codes 11, 22 and 33 and notifies each non-null
 * listener held by BroadcastReceiverStorage. Listeners are notified in the order headset, ringing,
 * call state.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lantazo.util.Logger;

class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * The listener fields are read on every broadcast, so listeners set after registration still
	 * get events.
	 */
	final BroadcastReceiverStorage storage;

	PhoneStateReceiver(BroadcastReceiverStorage storage){
		this.storage = storage;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.warn(storage.TAG, "Receive korse");

		// States other than ringing, idle and off-hook reach no listener.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

			
				// The three listener interfaces define the same values, so every listener receives
				// the same code.
				if(storage.headsetListener!=null)
					storage.headsetListener.onHeadsetState(HeadsetStateListener.PHONE_RINGING);
				if(storage.ringingListener!=null)
					storage.ringingListener.onRingingState(RingingListener.PHONE_RINGING);
				if(storage.callStateListener!=null)
					storage.callStateListener.onCallState(CallStateListener.PHONE_RINGING);

		} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			
				if(storage.headsetListener!=null)
					storage.headsetListener.onHeadsetState(HeadsetStateListener.PHONE_IDLE);
				if(storage.ringingListener!=null)
					storage.ringingListener.onRingingState(RingingListener.PHONE_IDLE);
				if(storage.callStateListener!=null)
					storage.callStateListener.onCallState(CallStateListener.PHONE_IDLE);

		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			
				if(storage.headsetListener!=null)
					storage.headsetListener.onHeadsetState(HeadsetStateListener.PHONE_OFF_HOOK);
				if(storage.ringingListener!=null)
					storage.ringingListener.onRingingState(RingingListener.PHONE_OFF_HOOK);
				if(storage.callStateListener!=null)
					storage.callStateListener.onCallState(CallStateListener.PHONE_OFF_HOOK);
		}
	}
}
