/*
 * Singleton that sends a keep-alive to the auth server every 15 seconds from the main looper.
 * startKeepAlive clears the handler and posts KeepAliveTask after one second, and the task posts
 * itself again after each send. stopKeepAlive clears the handler's callbacks, which ends the
 * cycle, and the running flag records which of the two was called last. A partial wake lock with
 * its own timeout can be taken and released separately.
 */
package com.lantazo.authserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

public class KeepAliveManager {
	private static KeepAliveManager instance = new KeepAliveManager();
	static String logTag = "KeepAliveService";
	private PowerManager.WakeLock wakeLock;
	Handler handler = null;
	private boolean running = false;
	private Runnable keepAliveTask;

	private KeepAliveManager() {
		keepAliveTask = new KeepAliveTask(this);

		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static KeepAliveManager getInstance() {
		if (instance == null) {
			instance = new KeepAliveManager();
		}
		return instance;
	}

	public void acquireWakeLock() {
		try {
			// A new lock is made only when none is held, and the 175000 ms timeout lets it lapse
			// by itself if releaseWakeLock is never called.
			if (wakeLock == null || !wakeLock.isHeld()) {
				PowerManager powerManager = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "keepCpuAlivePArtiallyFromKeepAliveService");
				wakeLock.acquire(175000);
			}
		} catch (Exception e) {
			Logger.warn(logTag, "startWakeLock===" + e.toString());
		}
	}

	public void releaseWakeLock() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
			Logger.warn(logTag, "releaseWakeLock " + e.toString());
		}
	}

	public void startKeepAlive(int from) {
		try {
			running = true;
			Logger.debug(logTag, "startKeepAlive Started from ===" + from);
			// Clearing callbacks first keeps repeated starts from running two chains of the task
			// at once.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(keepAliveTask, 1000);
		} catch (Exception e) {
			Logger.warn(logTag, "startKeepAlive  " + e.toString());
		}
	}

	public void stopKeepAlive(int from) {
		try {
			running = false;
			Logger.debug(logTag, "KeepAlive Service Stopped from===" + from);
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			Logger.warn(logTag, "startKeepAlive  " + e.toString());
		}
	}

	public boolean isRunning() {
		return running;
	}

}
