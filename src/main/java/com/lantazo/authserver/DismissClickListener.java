/*
 * Dialog button handler with no action; a click does nothing beyond the dialog's own handling.
 */
package com.lantazo.authserver;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	DismissClickListener() {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}
}
