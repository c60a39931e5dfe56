/*
 * Asks for confirmation before a profile image is removed, using a two-button dialog with Cancel
 * and Remove and the activity's stored message.
 */
package com.lantazo.ringlite;

import com.lantazo.util.DialogHelper;

class RemoveImageDialogRunnable implements Runnable {

	final ProfileActivity activity;
	final int index;

	RemoveImageDialogRunnable(ProfileActivity activity, int index) {

		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		RemoveImageCancelListener imageDeleteCancelListener = new RemoveImageCancelListener(this);
		DialogDismissClickListener imageDeleteDismissListener = new DialogDismissClickListener(this);

		// A dialog is created only when none is stored. While one is stored, further runs do
		// nothing until the cancel listener resets it to null.
		if (activity.removeImageDialog == null)
			activity.removeImageDialog = DialogHelper.createTwoButtonDialog(activity,
					activity.getString(R.string.remove_confirmation_title),
					activity.removeImageMessage, activity.getString(R.string.cancel),
					activity.getString(R.string.img_remove), imageDeleteCancelListener, imageDeleteDismissListener,
					false);
	}
}
