/*
 * Posted task that makes the dialog rebind its stored root view through bindView.
 */
package com.lantazo.contacts2;

class DialogRefreshRunnable implements Runnable {

	final ShortProfileDialog owner;

	DialogRefreshRunnable(ShortProfileDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	public void run() {
		owner.bindView(owner.rootView);
	}
}
