/*
 * Posted to the UI thread after a successful user-details response with action 204, making the
 * pager adapter redraw every card.
 */
package com.lantazo.contacts2;

class AdapterRefreshRunnableA implements Runnable {

	final ShortProfileDialogFragment owner;

	AdapterRefreshRunnableA(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
