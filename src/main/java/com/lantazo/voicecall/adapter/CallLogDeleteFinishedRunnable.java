/*
 * Runs on the UI thread once CallLogDeleteRunnable finishes. If the progress dialog is still
 * showing, it dismisses it and reloads callLogs from the database. It then shows the empty view
 * when no logs remain and clears the selection, which also tells the activity to exit selection
 * mode.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

class CallLogDeleteFinishedRunnable implements Runnable {

	private final CallLogDeleteRunnable runnable;

	CallLogDeleteFinishedRunnable(CallLogDeleteRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (runnable.adapter.progressDialog != null
				&& runnable.adapter.progressDialog.isShowing()) {
			runnable.adapter.progressDialog.dismiss();
			runnable.adapter.callLogs = runnable.adapter.callLogDb.getCallLogs();
			if (runnable.adapter.callLogs.size() == 0) {
				if (runnable.adapter.emptyView != null) {
					runnable.adapter.emptyView.setVisibility(View.VISIBLE);
				}
			}
			runnable.adapter.clearSelection();
		}
	}
}
