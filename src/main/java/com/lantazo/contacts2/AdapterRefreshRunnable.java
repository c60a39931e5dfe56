/*
 * Posted to the UI thread after an access-setting response with action 82, so the fragment's pager
 * adapter redraws every card.
 */
package com.lantazo.contacts2;

class AdapterRefreshRunnable implements Runnable {

	final ShortProfileDialogFragment owner;

	AdapterRefreshRunnable(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
