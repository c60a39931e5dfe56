package com.lantazo.voicecall.receiver;

import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Waits for a packet and hands it to the listener under 174, then stops itself.
 */
public class CallSignalBypassThread extends Thread {

	public static String TAG = "CallSignalBypassThread";
	public static String logTag = TAG;
	private int retryCount = 0;
	private volatile boolean running = false;

	// Written by the callers' threads and read by this one.
	Map<Integer, ResponseListener> authListeners = new ConcurrentHashMap<>();
	Map<Integer, PacketInfo> pendingData = new ConcurrentHashMap<>();

	public CallSignalBypassThread(int action, ResponseListener listner) {
		retryCount = 0;

		authListeners.put(action, listner);
		running = true;
	}

	/**
	 * Also releases the manager singleton, so the manager no longer holds this thread.
	 */
	public void stopThread() {
		running = false;
		authListeners.clear();
		pendingData.clear();
		synchronized (this) {
			notify();
		}
		CallSignalBypassManager.getInstance().release();
		Logger.debug(TAG, "stopThread");
	}

	public void removeListener(int action) {
		authListeners.clear();
		pendingData.clear();
		stopThread();
		Logger.debug(TAG, "removeListener  for=" + action);
	}

	/**
	 * A new packet replaces any pending one, so only the latest is delivered.
	 */
	public void addData(PacketInfo packetInfo) {

		// pending packets and listeners are keyed by action 174
		pendingData.put(174, packetInfo);
		// The worker checks for data again under this monitor before it waits, so this notify
		// cannot fall between its check and its wait.
		synchronized (this) {
			notify();
		}
		Logger.debug(TAG, "addData " + packetInfo.getJson());
	}

	@Override
	public void run() {
		super.run();

		try {
			Logger.debug(TAG, "isRunning=" + running);
			while (running) {
				if (!pendingData.isEmpty()) {
					if (authListeners.containsKey(174)) {
						authListeners.get(174)
								.onMessage(
										pendingData
												.get(174));
						Logger.debug(TAG, "Sending for ="
								+ pendingData.get(174));
						stopThread();
						break;
					} else {
						// With no listener under 174, it sleeps 2 s per pass. Stop is requested at
						// count 5, and one more sleep follows, so it exits after about 12 s.
						if (retryCount >= 5) {
							stopThread();
						}
						sleep(2000L);
						retryCount++;
					}
				} else {
					// With nothing pending, it blocks until addData or stopThread notifies. An
					// interrupt ends run through the catch.
					synchronized (this) {
						if (running && pendingData.isEmpty()) {
							wait();
						}
						Logger.debug(TAG, "Waiting ");
					}

				}

			}
		} catch (Exception e) {
			Logger.warn(TAG, "e =============" + e.toString());
		}

	}

}
