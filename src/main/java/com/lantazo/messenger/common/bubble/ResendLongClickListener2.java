package com.lantazo.messenger.common.bubble;

import android.view.View;

class ResendLongClickListener2 implements View.OnLongClickListener {

	final ResendMessage owner;


	ResendLongClickListener2(ResendMessage owner) {
		this.owner = owner;

	}

	/**
	 * Consumes the long press after passing the owner's message to the callback.
	 */
	@Override
	public boolean onLongClick(View v) {
		owner.getCallback().onMessageSelected(owner.getMessage());
		return true;
	}

}
