/*
 * Handles the update dialog's Download button. It opens the app's store page through an
 * ACTION_VIEW intent, then closes the dialog and resets the same update state as Cancel does.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class NewVersionDownloadListener implements DialogInterface.OnClickListener {

	final NewVersionDialogRunnable parent;

	NewVersionDownloadListener(NewVersionDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.lantazo.ringlite"));
		parent.activity.startActivity(intent);
		dialog.cancel();
		// A null dialog lets a later update prompt be built again. A logoutReason of -1 lies
		// outside the 1 to 4 range that starts logout.
		parent.activity.newVersionDialog = null;
		parent.activity.shouldFinish = false;
		parent.activity.logoutReason = -1;
		parent.activity.newVersionUrl = "";
		if (parent.activity.shouldFinish)
			parent.activity.finish();
	}
}
