/*
 * Logs a refresh, then has the owning fragment's adapter bind its profile cards again.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

/**
 * Posted after a 128 or 328 packet resets friendship status.
 */
class ProfileCardResetRefreshRunnable implements Runnable {

	final ShortProfileDialogFragment owner;

	ProfileCardResetRefreshRunnable(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		Logger.log("ShortProfileDialog", "REFRESH CALLED");
		// Reading the adapter here means the fragment's current adapter is the one refreshed.
		owner.adapter.notifyDataSetChanged();
	}
}
