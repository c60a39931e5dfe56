/*
 * Process-wide holder for the headset and phone-state broadcast receivers and the listeners they
 * notify. Each register method creates and registers its receiver only while none exists.
 * unregisterReceivers tears both down and nulls each field even when unregistering throws, so a
 * later register starts fresh. The receivers read the listener fields directly through their
 * storage reference.
 */
package com.lantazo.voicecall.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.audio.AudioServiceManager;

/**
 * Singleton class to manage all BroadcastReceivers and their listeners
 */

public class BroadcastReceiverStorage {
	String TAG = "BroadCastReceiverStorage";
	private static volatile BroadcastReceiverStorage instance = null;
	
	public static int lastState = -1;
	HeadsetStateListener headsetListener;
	RingingListener ringingListener;
	CallStateListener callStateListener;
	private PhoneStateReceiver phoneStateReceiver;
	private HeadsetReceiver headsetReceiver;

	private BroadcastReceiverStorage() {

	}

	/**
	 * Double-checked locking: the volatile field makes the built instance visible to other
	 * threads.
	 */
	public static BroadcastReceiverStorage getInstance() {
		if (instance == null) {
			synchronized (BroadcastReceiverStorage.class) {
				if (instance == null) {
					instance = new BroadcastReceiverStorage();
				}
			}
		}
		return instance;
	}

	
	public void registerHeadsetReceiver(Context context,
			HeadsetStateListener listener) {
		// A second call while the receiver is registered is ignored, including the listener it
		// passes.
		if (headsetReceiver == null) {
			headsetListener = listener;
			headsetReceiver = new HeadsetReceiver();
			// Set before registering so that onReceive never sees a null storage.
			headsetReceiver.storage = this;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			context.registerReceiver(headsetReceiver, intentFilter);
			Logger.debug(TAG, "Receiver Registered");
		}
	}
	
	public void registerPhoneReceiver(Context context) {
		try {
			if (phoneStateReceiver == null) {
				Logger.debug(TAG, "PhoneCallReceiver registered");
				phoneStateReceiver = new PhoneStateReceiver(this);
				IntentFilter intentFilter = new IntentFilter(
						TelephonyManager.ACTION_PHONE_STATE_CHANGED);
				context.registerReceiver(phoneStateReceiver, intentFilter);
			}

		} catch (Exception ex) {
			// Cleared on failure so the next call tries again.
			phoneStateReceiver = null;
		}
	}
	public void unregisterReceivers(Context context) {

		try {
			if (phoneStateReceiver != null) {
				context.unregisterReceiver(phoneStateReceiver);
				phoneStateReceiver = null;
			}
		} catch (Exception ex) {
			phoneStateReceiver = null;
		}
		try {
			if (headsetReceiver != null) {
				AudioManager audioManager = AudioServiceManager.getInstance()
						.getAudioManager(App.getAppContext());
				// Before the headset receiver is dropped, the audio mode goes back to normal and
				// any Bluetooth SCO link is stopped.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				if (AudioServiceManager.getInstance().isBluetoothOn()) {
					audioManager.stopBluetoothSco();
					audioManager.setBluetoothScoOn(false);
				}
				context.unregisterReceiver(headsetReceiver);
				headsetReceiver = null;
				Logger.debug(TAG, "Receiver Unregistered");
			}
		} catch (Exception ex) {
			headsetReceiver = null;
		}

		
	}

}
