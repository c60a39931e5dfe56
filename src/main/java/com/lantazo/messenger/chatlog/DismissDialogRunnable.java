/*
 * Runs on the UI thread after a delete and acts only while the progress dialog is still showing.
 * It dismisses the dialog, clears the selection, passes fragmentShown to onLogsDeleted on tablets,
 * then asks the host to reload the logs.
 */
package com.lantazo.messenger.chatlog;

import com.lantazo.util.Logger;

class DismissDialogRunnable implements Runnable {
	final DeleteChatLogRunnable task;

	DismissDialogRunnable(DeleteChatLogRunnable task) {
		this.task = task;
	}

	@Override
	public
	void run() {
		if (task.adapter.progressDialog != null && task.adapter.progressDialog.isShowing()) {
			Logger.debug("GALLERY_IMAGE", "deleteChatLog:");
			task.adapter.progressDialog.dismiss();
			task.adapter.clearSelection();
			if (task.adapter.tablet) {
				task.adapter.callback.onLogsDeleted(task.adapter.fragmentShown);
			}

			task.adapter.callback.refreshLogs();
		}
	}
}
