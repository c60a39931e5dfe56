/*
 * Dismisses the owner's dialog if it is showing, clears the reference so the dialog is not reused,
 * then opens the welcome screen.
 */
package com.lantazo.ringlite;

import android.view.View;

class WelcomeDialogDismissListener implements View.OnClickListener {

	final LogoutDialogRunnable owner;

	WelcomeDialogDismissListener(LogoutDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.activity.dialog != null && owner.activity.dialog.isShowing()) {
			owner.activity.dialog.dismiss();
		}
		owner.activity.dialog = null;
		WelcomeNewActivity.start(owner.activity);
	}
}
