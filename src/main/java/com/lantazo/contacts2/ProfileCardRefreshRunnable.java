/*
 * Logs a refresh, then has the owning fragment's adapter bind its profile cards again.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

/**
 * Posted after a successful 127, 129, 327 or 329 friendship update.
 */
class ProfileCardRefreshRunnable implements Runnable {

	final ShortProfileDialogFragment owner;

	ProfileCardRefreshRunnable(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		Logger.log("ShortProfileDialog", "REFRESH CALLED");
		// The adapter is read when this runs, not when it was posted.
		owner.adapter.notifyDataSetChanged();
	}
}
