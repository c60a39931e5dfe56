/*
 * Long-click listener for a document bubble that selects the owner's message and returns true, so
 * no click follows.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class DocumentLongClickListener implements View.OnLongClickListener {

	final DocumentMessage owner;

	DocumentLongClickListener(DocumentMessage owner) {
		this.owner = owner;

	}

	@Override
	public boolean onLongClick(View v) {
		owner.getViewHolder().onMessageSelected(owner.getMessage());

		return true;
	}

}
