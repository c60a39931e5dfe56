/*
 * Logs a debug line and then makes the fragment's adapter redraw every card; onActivity posts it
 * to the UI thread for each matching event.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

class ReceivedActionRefreshRunnable implements Runnable {

	final ShortProfileDialogFragment owner;

	ReceivedActionRefreshRunnable(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		Logger.debug("ShortProfileDialog",
				"ShortProfileDialogonReceivedAction>> notify");
		owner.adapter.notifyDataSetChanged();
	}
}
