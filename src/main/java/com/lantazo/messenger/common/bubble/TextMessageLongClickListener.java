/*
 * Long-click listener for a text bubble. It selects the owner's message whatever its media type,
 * and returns true to consume the long press.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class TextMessageLongClickListener implements View.OnLongClickListener {

	final TextMessage owner;


	TextMessageLongClickListener(TextMessage owner) {
		this.owner = owner;

	}

	@Override
	public boolean onLongClick(View v) {

		if (owner.getMessage().getMediaType() == -8) {
			owner.getViewHolder().onMessageSelected(owner.getMessage());

		} else {
			owner.getViewHolder().onMessageSelected(owner.getMessage());

		}

		return true;
	}

}
