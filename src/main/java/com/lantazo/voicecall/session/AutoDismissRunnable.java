package com.lantazo.voicecall.session;

import android.app.Dialog;

/**
 * Closes an informational dialog after a few seconds, unless the user closed it already.
 * Dialog.dismiss may be called from this thread: it posts to the dialog's own thread.
 */
class AutoDismissRunnable implements Runnable {

	private static final long SHOW_MILLIS = 3000;
	private final Dialog dialog;

	AutoDismissRunnable(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SHOW_MILLIS);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			DebugLog.error(DialogProvider.tag, "auto dismiss " + e.toString());
		}
	}
}
