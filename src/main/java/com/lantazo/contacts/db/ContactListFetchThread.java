/*
 * Runs the batched detail fetch for the friend list: each round asks the processor to request the
 * next batch of friend ids, then waits for the processor to wake it once that batch is handled.
 * The loop ends once the processor's friends list is empty, after stopThread, or when a wait
 * following a failed request is interrupted; the processor restarts a terminated thread when it
 * needs one.
 */
package com.lantazo.contacts.db;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

class ContactListFetchThread extends Thread {

	final FriendListProcessor processor;
	private volatile boolean running = false;
	/**
	 * Set to true by the processor just before it notifies, so run can tell a processor wake-up
	 * from a timeout; it is cleared after each round.
	 */
	private boolean ifNotifyWaitBreak = false;

	public ContactListFetchThread(FriendListProcessor processor) {
		this.processor = processor;
		running = true;
		ifNotifyWaitBreak = false;
	}

	public void setNotifyWaitBreak(boolean breakWait) {
		this.ifNotifyWaitBreak = breakWait;
	}

	public void stopThread() {
		synchronized (this) {
			running = false;
			notify();
		}
	}

	/**
	 * Waits up to 50 s for the processor's wake-up, unless stopThread has already run.
	 */
	private synchronized void waitForProcessor() throws InterruptedException {
		if (running) {
			this.wait(50000);
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				if (processor.friends.size() > 0) {
					processor.requestFriendInfo();
					// On a timeout the flag is still false, so this thread publishes the list
					// change and progress itself before requesting again.
					waitForProcessor();
					Logger.debug("FriendListDataProcessor", "ContactListFetchThread ifNotifyWaitBreak " + ifNotifyWaitBreak);
					if (!ifNotifyWaitBreak) {
						Logger.debug("FriendListDataProcessor", "ContactListFetchThread !ifNotifyWaitBreak " + ifNotifyWaitBreak);
						UserSession.getInstance(App.getAppContext()).notifyFriendListChanged();
						CommunicationProvider.getInstance().dispatchLocal(5001, processor.getProgressPercent());
					}
					ifNotifyWaitBreak = false;
				} else {
					running = false;
				}
			} catch (Exception e) {
				Logger.debug("FriendListDataProcessor", "ContactListFetchThread request failed " + e);
				try {
					waitForProcessor();
				} catch (InterruptedException ie) {
					running = false;
				}
			}
		}

	}

}
