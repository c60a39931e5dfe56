/*
 * Its onClick is empty, so a tap on the view it is set on does nothing.
 */
package com.lantazo.contacts2;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final ShortProfileDialog owner;

	NoOpClickListener(ShortProfileDialog dialog) {
		super();
		owner = dialog;
	}

	@Override
	public void onClick(View v) {
	}
}
