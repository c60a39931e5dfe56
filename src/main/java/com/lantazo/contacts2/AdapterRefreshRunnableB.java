/*
 * Posted to the UI thread after a status packet with action 199 carrying futId, so the pager
 * adapter redraws every card.
 */
package com.lantazo.contacts2;

class AdapterRefreshRunnableB implements Runnable {

	final ShortProfileDialogFragment owner;

	AdapterRefreshRunnableB(ShortProfileDialogFragment fragment) {
		super();
		owner = fragment;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
