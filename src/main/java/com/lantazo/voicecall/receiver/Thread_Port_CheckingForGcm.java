package com.lantazo.voicecall.receiver;

import com.lantazo.util.Logger;

/**
 * Runs the GCM port check off the receiver's thread. While the push connection (ports
 * 5228-5230) is ESTABLISHED the app can sleep and wait for pushes, so the auth-server process is
 * stopped; otherwise it is (re)started and keeps itself alive.
 */
class Thread_Port_CheckingForGcm implements Runnable {

	private final GcmPortReceiver receiver;

	Thread_Port_CheckingForGcm(GcmPortReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		String status = receiver.checkPortAvailability();
		Logger.debug(GcmPortReceiver.TAG, "GCM port status = " + status);
		if ("ESTABLISHED".equals(status)) {
			GcmPortReceiver.stopProcess(receiver.appContext);
		} else {
			receiver.startProcess(receiver.appContext);
		}
	}
}
