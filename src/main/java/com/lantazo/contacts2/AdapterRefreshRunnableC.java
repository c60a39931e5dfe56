/*
 * Posted to the UI thread after a successful response with action 243, which changes no data, only
 * making the adapter redraw all cards.
 */
package com.lantazo.contacts2;

class AdapterRefreshRunnableC implements Runnable {

	final ShortProfileDialogFragment owner;

	AdapterRefreshRunnableC(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
