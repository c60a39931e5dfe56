/*
 * Re-requests the friend id list through the processor every 30 s until stopThread runs;
 * stopThread notifies under the same monitor, so a waiting thread wakes and exits at once.
 */
package com.lantazo.contacts.db;

class FriendListRefreshThread extends Thread {

	final FriendListProcessor processor;
	private volatile boolean running = false;

	public FriendListRefreshThread(FriendListProcessor processor) {
		this.processor = processor;
		running = true;
	}

	public void stopThread() {
		synchronized (this) {
			running = false;
			notify();
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				synchronized (this) {
					if (running) {
						this.wait(30000);
					}
				}
				if (running) {
					processor.refreshFriendList(null, true);
				}
			} catch (Exception e) {
			}
		}

	}

}
