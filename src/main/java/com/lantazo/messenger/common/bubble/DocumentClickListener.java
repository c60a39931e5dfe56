/*
 * Click listener for a document bubble: it selects the owner's message while
 * ChatConstants.hasPendingSend is set, otherwise it runs the owner's handleContentClick.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class DocumentClickListener implements View.OnClickListener {

	final DocumentMessage owner;


	DocumentClickListener(DocumentMessage owner) {
		this.owner = owner;

	}

	@Override
	public void onClick(View v) {

		if (ChatConstants.hasPendingSend) {
			owner.getViewHolder().onMessageSelected(owner.getMessage());

		} else {
			owner.handleContentClick();
		}
	}
}
