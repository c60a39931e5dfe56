/*
 * When the error dialog's OK button is pressed, dismisses the dialog that ErrorDialogRunnable
 * stored on the activity.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {

	final ErrorDialogRunnable parent;

	ErrorDialogOkListener(ErrorDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		parent.activity.errorDialog.dismiss();
	}
}
