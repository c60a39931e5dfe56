package com.lantazo.ringlite;

import android.app.AlertDialog;

/**
 * Shows an update dialog that cannot be cancelled. Both buttons clear the stored dialog, logout
 * reason and version URL.
 */
class NewVersionDialogRunnable implements Runnable {

	final ProfileActivity activity;
	final String message;

	NewVersionDialogRunnable(ProfileActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {

		if (activity.newVersionDialog == null || activity.newVersionDialog.isShowing()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			alertDialogBuilder.setTitle("ringID new Version Available!");
			alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Download", new NewVersionDownloadListener(this))
					.setNegativeButton("Cancel", new NewVersionCancelListener(this));
			// show() both displays and returns the dialog, so the field holds the live one.
			activity.newVersionDialog = alertDialogBuilder.show();
		}
	}
}
