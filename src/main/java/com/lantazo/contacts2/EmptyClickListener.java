/*
 * Click handler with an empty body; handleBlockAction passes it as the No button of the block
 * dialog, so that choice sends nothing.
 */
package com.lantazo.contacts2;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final ShortProfileAdapter adapter;

	EmptyClickListener(ShortProfileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
