/*
 * Builds and shows a cancelable alert with the given title and message and one OK button.
 */
package com.lantazo.ringlite;

import android.app.AlertDialog;

class ErrorDialogRunnable implements Runnable {

	final ProfileActivity activity;
	final String title;
	final String message;

	ErrorDialogRunnable(ProfileActivity activity, String title, String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message).setCancelable(true)
				.setPositiveButton(activity.getString(R.string.ok), new ErrorDialogOkListener(this));
		// The dialog is kept on the activity so that ErrorDialogOkListener can dismiss it. A later
		// run replaces the stored reference.
		activity.errorDialog = alertDialogBuilder.create();
		activity.errorDialog.show();
	}
}
