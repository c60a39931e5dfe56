/*
 * Runnable that sends one keep-alive and posts itself on the manager's handler again 15 seconds
 * later; if sending throws, the repost is skipped and the cycle stops until started again.
 */
package com.lantazo.authserver;

import com.lantazo.util.Logger;

class KeepAliveTask implements Runnable {
	final KeepAliveManager manager;

	KeepAliveTask(KeepAliveManager keepAliveManager) {
		this.manager = keepAliveManager;
	}

	@Override
	public void run() {
		try {
			AuthServerRequests.sendKeepAliveToAuth(KeepAliveManager.logTag);
			manager.handler.postDelayed(this, 15000);
		} catch (Exception e) {
			Logger.warn(KeepAliveManager.logTag, "startKeepAlive  " + e.toString());
		}
	}
}
