package com.lantazo.voicecall.receiver;

import com.lantazo.authserver.ResponseListener;
import com.lantazo.core.PacketInfo;
import com.lantazo.util.Logger;

/**
 * Holds at most one bypass thread, which hands one packet to a listener.
 */
public class CallSignalBypassManager {

	private static CallSignalBypassManager instance;

	private CallSignalBypassThread bypassThread;

	private CallSignalBypassManager() {

	}

	public static CallSignalBypassManager getInstance() {
		if (instance == null) {
			instance = new CallSignalBypassManager();
		}
		return instance;
	}

	/**
	 * Removing any action stops the thread and drops the singleton, so the next getInstance starts
	 * empty.
	 */
	public void removeListener(int action) {

		if (bypassThread != null) {
			bypassThread.removeListener(action);
		}
		release();
	}

	public void release() {
		bypassThread = null;
		instance = null;
	}

	/**
	 * Data arriving with no active thread is dropped.
	 */
	public void addData(PacketInfo data) {
		if (bypassThread != null) {
			bypassThread.addData(data);
		}
	}

	/**
	 * Call signalling packet from the auth server. A reply to the outgoing call request (174)
	 * goes to the waiting bypass thread, which hands it to the outgoing-call service; other
	 * actions and replies with no call waiting are dropped here.
	 */
	public void processPacket(PacketInfo packetInfo) {
		if (packetInfo != null && packetInfo.getType() == 174) {
			addData(packetInfo);
		}
	}

	/**
	 * A second start while a thread exists is ignored, even for another action or listener.
	 */
	public void startBypass(int action, ResponseListener responseListener) {

		if (bypassThread == null) {
			Logger.debug(CallSignalBypassThread.TAG, "startBypass for ="
					+ responseListener);
			bypassThread = new CallSignalBypassThread(action, responseListener);
			bypassThread.start();
		} else {
			Logger.debug(CallSignalBypassThread.TAG,
					"startBypass callSignalBypassThread not null =");
		}

	}

}
