/*
 * Long-click listener for a resend button: it selects the owner's message through its callback and
 * returns true to consume the press.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class ResendMessageLongClickListener implements View.OnLongClickListener {

	final ResendMessage owner;


	ResendMessageLongClickListener(ResendMessage owner) {
		this.owner = owner;

	}

	@Override
	public boolean onLongClick(View v) {
		owner.getCallback().onMessageSelected(owner.getMessage());
		return true;
	}

}
