/*
 * Handles the Cancel button of the remove-image dialog. It dismisses the dialog if it is still
 * showing and always clears the stored reference, so RemoveImageDialogRunnable can create a new
 * dialog.
 */
package com.lantazo.ringlite;

import android.view.View;

class RemoveImageCancelListener implements View.OnClickListener {

	final RemoveImageDialogRunnable parent;

	RemoveImageCancelListener(RemoveImageDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		if (parent.activity.removeImageDialog != null && parent.activity.removeImageDialog.isShowing())
			parent.activity.removeImageDialog.dismiss();
		parent.activity.removeImageDialog = null;
	}
}
