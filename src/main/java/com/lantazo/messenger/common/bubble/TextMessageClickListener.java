/*
 * Click listener for a text bubble. It acts only while ChatConstants.hasPendingSend is set, and
 * then selects the owner's message whatever its media type. Otherwise a tap does nothing.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class TextMessageClickListener implements View.OnClickListener {

	final TextMessage owner;


	TextMessageClickListener(TextMessage owner) {
		this.owner = owner;

	}

	@Override
	public void onClick(View v) {

		if (ChatConstants.hasPendingSend) {
			if (owner.getMessage().getMediaType() == -8) {
				owner.getViewHolder().onMessageSelected(owner.getMessage());

			} else {
				owner.getViewHolder().onMessageSelected(owner.getMessage());
			}
		}
	}
}
