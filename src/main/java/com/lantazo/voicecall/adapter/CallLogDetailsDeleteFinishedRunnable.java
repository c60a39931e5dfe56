/*
 * Runs on the UI thread after the details delete worker. If the progress dialog is still showing,
 * it dismisses it, reports selection off, clears the selection and calls onListEmpty when no rows
 * remain. The worker posts this after its per-row removals, and runOnUiThread runs posts in order,
 * so isEmpty sees the list after those removals.
 */
package com.lantazo.voicecall.adapter;

import com.lantazo.util.Logger;

class CallLogDetailsDeleteFinishedRunnable implements Runnable {

	private final CallLogDetailsDeleteRunnable runnable;

	CallLogDetailsDeleteFinishedRunnable(CallLogDetailsDeleteRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (runnable.adapter.progressDialog != null
				&& runnable.adapter.progressDialog.isShowing()) {
			runnable.adapter.progressDialog.dismiss();
			if (runnable.adapter.listener != null) {
				runnable.adapter.listener.onSelectionToggled(false);
			}
			runnable.adapter.clearSelection();
			
			// onListEmpty() runs only when no call logs remain after the delete.
			if(runnable.adapter.callLogs.isEmpty()){
				runnable.adapter.listener.onListEmpty();
			}
			Logger.log(CallLogDetailsAdapter.TAG, "..... after delete logList ==" + runnable.adapter.callLogs.size());
		}
	}
}
