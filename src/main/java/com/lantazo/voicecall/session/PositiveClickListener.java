/*
 * Forwards a dialog button click to DialogCallback.onPositive unless the callback is null;
 * showConfirmDialog uses it for the yes button.
 */
package com.lantazo.voicecall.session;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final DialogCallback callback;

	PositiveClickListener(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onPositive();
		}

	}

}
