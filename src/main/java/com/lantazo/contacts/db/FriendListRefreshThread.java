package com.lantazo.contacts.db;

/**
 * Re-sends a forced friend-list request every 30 s until stopped.
 */
class FriendListRefreshThread extends Thread {

	final FriendListProcessor processor;
	private boolean running = false;

	public FriendListRefreshThread(FriendListProcessor processor) {
		this.processor = processor;
		running = true;
	}

	public void stopThread() {
		running = false;
		if (this.getState() == Thread.State.WAITING || this.getState() == Thread.State.TIMED_WAITING) {
			synchronized (this) {
				notify();
			}
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				synchronized (this) {
					this.wait(30000);
				}
				// Checked after the wait so a wake-up from stopThread sends no request.
				if (running) {
					processor.refreshFriendList(null, true);
				}
			} catch (Exception e) {
			}
		}

	}

}
