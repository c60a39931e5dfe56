/*
 * Process-wide singleton that wraps the system AudioManager for voice calls. It caches the
 * AudioManager on first use, saves and restores the voice-call stream volume through default
 * shared preferences, and switches speakerphone and mute state. A speaker change starts a
 * background thread running SpeakerToggleTask, which routes the audio and then posts
 * SpeakerIconUpdater to the UI thread. setMicMute records the flag in micMuted and posts
 * MuteIconUpdater directly. resetAudio turns the speaker off, clears the mute flag and puts the
 * audio mode back to normal.
 */
package com.lantazo.voicecall.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

public class AudioServiceManager {
	
	/**
	 * Filled by the first getAudioManager call and then reused, whatever context later calls pass.
	 */
	private AudioManager audioManager;
	private String TAG = "AudioServiceManager";
	/**
	 * volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private static volatile AudioServiceManager instance = null;
	
	/**
	 * Mirrors the last speaker request as set by SpeakerToggleTask, while isSpeakerOn asks the
	 * system instead.
	 */
	public static boolean speakerOn = false;
	private boolean speakerphoneFlag = false;
	private String volumeKey = "CALL_VOLUME";
	private boolean micMuted = false;
	
	private AudioServiceManager() {
		super();
	}
	
	public static AudioServiceManager getInstance() {
		if (instance == null) {
			synchronized (AudioServiceManager.class) {
				if (instance == null) {
					instance = new AudioServiceManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The first call needs a non-null context; after that the cached manager is returned and the
	 * argument is not read.
	 */
	public AudioManager getAudioManager(Context context) {
		
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}
	
	// True when the ringer is in normal or vibrate mode, i.e. not silent.
	public boolean isRingerActive(Context context) {
		return (getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) || (getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
	}
	
	/**
	 * Returns -1 for a null context; otherwise the stored volume, or the stream maximum when
	 * nothing was saved yet, e.g. maximum 5 and no saved key gives 5.
	 */
	private int getSavedVolume(Context context) {
		
		if (context == null) {
			return -1;
		}
		
		int maxVolume = getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		
		int currentVolume = PreferenceManager.getDefaultSharedPreferences(context).getInt(volumeKey, maxVolume);
		return currentVolume;
	}
	
	/**
	 * Pairs with saveVolume: applies getSavedVolume to the voice-call stream with no flags, and
	 * only non-negative values are applied.
	 */
	public void restoreVolume(Context context) {
		
		if (context == null) {
			return;
		}
		
		int currentVolume = getSavedVolume(context);
		if (currentVolume >= 0) {
			getAudioManager(context).setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, 0);
			Logger.debug(TAG, "Restored Current Volume = " + currentVolume);
		}
	}
	
	public void saveVolume(Context context) {
		if (context != null) {
			// Reads the live voice-call stream volume and commits it synchronously under
			// volumeKey, so restoreVolume can put it back later.
			final int callVolume = AudioServiceManager.getInstance().getAudioManager(context).getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt(volumeKey, callVolume);
			editor.commit();
			Logger.debug(TAG, "Saved Call Volume : " + callVolume);
		}
	}
	
	/**
	 * Asks the system rather than the static speakerOn field; any exception yields false.
	 */
	public boolean isSpeakerOn(Context context) {
		boolean isSpeakerOn = false;
		try {
			
			Logger.debug(TAG, " isLoudSpeaker " + getAudioManager(context).isSpeakerphoneOn());
			
			isSpeakerOn = getAudioManager(context).isSpeakerphoneOn();
			
		} catch (Exception e) {
		}
		return isSpeakerOn;
	}
	
	public void setSpeaker(final Activity activity, final ImageView view, final boolean b_speaker) {
		
		try {
			
			Logger.debug(TAG, "b_speaker === " + b_speaker);
			
			// Returns at once; routing and the icon change happen later, first on the new thread
			// and then on the UI thread.
			Thread speakerThread = new Thread(new SpeakerToggleTask(this, b_speaker, activity, view));
			speakerThread.start();
		} catch (Exception e) {
		}
	}
	
	public void setMicMute(final Activity activity, final ImageView view, final boolean mute) {
		
		try {
			Logger.debug(TAG, "iAudioManager.isMicrophoneMute() = " + getAudioManager(App.getAppContext()).isMicrophoneMute());
			if (mute) {
				micMuted = true;
			} else {
				micMuted = false;
			}
			activity.runOnUiThread(new MuteIconUpdater(this, mute, activity, view));
			
		} catch (Exception e) {
		}
	}
	
	public boolean isBluetoothOn() {
		
		boolean isBluetoothOn = false;
		try {
			// True if either Bluetooth SCO or A2DP routing is on; any exception yields false.
			isBluetoothOn = getAudioManager(App.getAppContext()).isBluetoothScoOn() || getAudioManager(App.getAppContext()).isBluetoothA2dpOn();
		} catch (Exception e) {
		}
		return isBluetoothOn;
	}
	
	public boolean isMicMuted() {
		boolean mute = false;
		try {
			mute = micMuted;
		} catch (Exception ex) {}
		return mute;
	}
	
	/**
	 * The checks use the application context; the context argument only reaches setAudioMode.
	 */
	public void resetAudio(Context context) {
		if (isSpeakerOn(App.getAppContext())) {
			getAudioManager(App.getAppContext()).setSpeakerphoneOn(false);
		}
		micMuted = false;
		
		if (getAudioManager(App.getAppContext()).getMode() != AudioManager.MODE_NORMAL) {
			setAudioMode(AudioManager.MODE_NORMAL, context);
		}
		
	}
	
	public void setAudioMode(int mode, Context context) {
		// Calls setMode only when the mode differs from the current one; setVolumeControlStream
		// below follows the same pattern.
		if (mode != getAudioManager(context).getMode()) {
			getAudioManager(context).setMode(mode);
		}
		
	}
	
	public void setVolumeControlStream(Activity context, int streamType) {
		if (context.getVolumeControlStream() != streamType) {
			context.setVolumeControlStream(streamType);
		}
		
	}
}
