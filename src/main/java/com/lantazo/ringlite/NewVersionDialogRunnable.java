package com.lantazo.ringlite;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * On the home screen, shows an update dialog that cannot be cancelled. Both buttons clear the
 * stored dialog, logout reason and version URL. On the sign-in screen, hides the auto sign-in
 * overlay and signs in with the profile that waited behind the update prompt.
 */
class NewVersionDialogRunnable implements Runnable {

	final ProfileActivity activity;
	final String message;
	final SignInNewActivity signInActivity;

	NewVersionDialogRunnable(ProfileActivity activity, String message) {
		this.activity = activity;
		this.message = message;
		this.signInActivity = null;
	}

	NewVersionDialogRunnable(SignInNewActivity signInNewActivity) {
		this.activity = null;
		this.message = null;
		this.signInActivity = signInNewActivity;
	}

	@Override
	public void run() {
		if (signInActivity != null) {
			try {
				if (signInActivity.hiddenBgProgress != null && signInActivity.hiddenBgProgress.getVisibility() == View.VISIBLE) {
					signInActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					signInActivity.hiddenBgProgress.setVisibility(View.GONE);
					signInActivity.centerProgress.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sign-in with pendingLogin runs even if hiding the overlay threw, since that exception
			// is caught above.
			signInActivity.completeSignIn(signInActivity.pendingLogin);
			return;
		}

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
