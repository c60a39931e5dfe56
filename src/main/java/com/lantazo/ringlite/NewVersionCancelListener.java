/*
 * Handles the update dialog's Cancel button by closing the dialog and resetting the update state
 * on the activity.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class NewVersionCancelListener implements DialogInterface.OnClickListener {

	final NewVersionDialogRunnable parent;

	NewVersionCancelListener(NewVersionDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		// Clearing the reference lets NewVersionDialogRunnable build a fresh dialog next time.
		// Setting the reason to -1 keeps the logout runnables from acting.
		parent.activity.newVersionDialog = null;
		parent.activity.shouldFinish = false;
		parent.activity.logoutReason = -1;
		parent.activity.newVersionUrl = "";
		if (parent.activity.shouldFinish)
			parent.activity.finish();
	}
}
