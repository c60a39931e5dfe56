package com.lantazo.voicecall.receiver;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.CallState;
import com.lantazo.voicesdk.CallProperty;

/**
 * Proximity handling of the call screens: during a voice call, holding the phone to the ear
 * (proximity sensor "near") turns the screen off, and moving it away turns it on again. Video
 * calls disable it. While the screen is off by proximity, the screen's onPause is an
 * interruption, not the user leaving the call.
 */
public class HeadsetStateReceiver implements SensorEventListener {

	private static final String TAG = "HeadsetStateReceiver";
	private static HeadsetStateReceiver instance;

	private Activity screen;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private PowerManager.WakeLock proximityWakeLock;
	private boolean listening;
	private boolean near;

	private HeadsetStateReceiver() {
	}

	public static synchronized HeadsetStateReceiver getInstance() {
		if (instance == null) {
			instance = new HeadsetStateReceiver();
		}
		return instance;
	}

	/**
	 * Attaches a call screen and enables proximity unless video is on.
	 */
	public void register(Activity activity) {
		screen = activity;
		onVideoStateChanged();
	}

	/**
	 * Proximity is on for voice and off while my video is on or a video call is established.
	 */
	public void onVideoStateChanged() {
		if (CallState.getInstance().isConnected() || CallProperty.getInstance().isVideoCallEstablished()) {
			disableProximity();
		} else {
			enableProximity();
		}
	}

	private void enableProximity() {
		if (screen == null || listening) {
			return;
		}
		sensorManager = (SensorManager) screen.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (proximitySensor != null) {
			PowerManager powerManager = (PowerManager) screen.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			if (proximityWakeLock == null && powerManager != null) {
				proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
			}
			listening = sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		Logger.debug(TAG, "proximity enabled " + listening);
	}

	/**
	 * Stops listening and turns the screen back on.
	 */
	public void disableProximity() {
		if (listening && sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		listening = false;
		setNear(false);
	}

	/**
	 * True while the screen is off because the phone is held to the ear.
	 */
	public boolean isProximityEnabled() {
		return near;
	}

	/**
	 * True while proximity has turned the screen off, so a pause of the screen is not the user
	 * leaving it.
	 */
	public boolean isInterrupted() {
		return near;
	}

	public void release() {
		disableProximity();
		screen = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		setNear(distance < Math.min(5f, event.sensor.getMaximumRange()));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void setNear(boolean isNear) {
		near = isNear;
		if (proximityWakeLock == null) {
			return;
		}
		if (isNear && !proximityWakeLock.isHeld()) {
			proximityWakeLock.acquire();
		} else if (!isNear && proximityWakeLock.isHeld()) {
			proximityWakeLock.release();
		}
	}
}
