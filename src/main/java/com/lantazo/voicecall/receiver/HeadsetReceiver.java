/*
 * Receiver for wired headset plug events and Bluetooth SCO audio state updates.
 * BroadcastReceiverStorage registers it and supplies the listener it notifies. Plug events pass
 * their raw state to the listener, and SCO updates switch SCO routing on or off.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;
import com.lantazo.voicecall.audio.AudioServiceManager;
import com.lantazo.voicesdk.CallProperty;

/**
 * Headset (wired/bluetooth) information receiver.
 */
class HeadsetReceiver extends BroadcastReceiver {

	BroadcastReceiverStorage storage;
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {

			// This is -1 when the extra is missing, and that value is passed on unchanged.
			int state = intent.getIntExtra("state", -1);
			if(storage.headsetListener!=null){
				storage.headsetListener.onHeadsetState(state);
			}
		}

		else {

			// Any action other than headset plug is handled as an SCO update, the only other
			// action in the registered filter.
			if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {

				AudioManager audioManager = AudioServiceManager.getInstance()
						.getAudioManager(App.getAppContext());
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
				Logger.debug(storage.TAG, " startBluetoothSco is Connected");

			} else if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
					-1) == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
					&& intent.getIntExtra(
							AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {

				// Runs only on a drop from connected to disconnected, so other transitions leave
				// routing alone. The listener hears HEADSET_OFF_INCALL only while a call is
				// connected.
				AudioManager audioManager = AudioServiceManager.getInstance()
						.getAudioManager(App.getAppContext());
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				Logger.debug(storage.TAG, " startBluetoothSco is Disconnected");
				if (CallProperty.getInstance().isConnected()
						 && storage.headsetListener!=null) {
					storage.headsetListener.onHeadsetState(HeadsetStateListener.HEADSET_OFF_INCALL);
				}

			}

		}
		Logger.debug(storage.TAG,
				"HeadSetListener ===========" + intent + " state=="
						+ intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
						+ " prev State=="
						+ intent.getIntExtra(
								AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
								-1));
	}
}
