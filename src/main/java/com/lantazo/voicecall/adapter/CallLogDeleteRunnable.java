package com.lantazo.voicecall.adapter;

import com.lantazo.model.UserInfo;

import java.util.ArrayList;

/**
 * Runs off the UI thread. It deletes the selected logs from the database, then posts the finishing
 * step.
 */
class CallLogDeleteRunnable implements Runnable {

	final CallLogAdapter adapter;

	CallLogDeleteRunnable(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (adapter.selectedIds != null && adapter.selectedIds.size() != 0) {
			ArrayList<Integer> deletedRows = new ArrayList<>();

			// pushing indices of rows to be deleted to a temp list
			for (int i = adapter.callLogs.size() - 1; i >= 0; i--) {
				for (int j = adapter.selectedIds.size() - 1; j >= 0; j--) {
					// Ids match here exactly, as the highlight and toggle checks compare
					// exactly.
					if (adapter.callLogs.get(i).getAvatar().equals(adapter.selectedIds.get(j))) {
						deletedRows.add(i);
						break;
					}
				}
			}

			for (Integer index : deletedRows) {
				final UserInfo userInfo = adapter.callLogs.get(index);
				// Only the database changes here; the adapter list is reloaded on the UI thread
				// afterwards.
				adapter.callLogDb.deleteCallLog(false, userInfo.getAvatar(), userInfo.getLastSeen(), userInfo.getRank());
			}
			adapter.selectedIds.clear();
		}
		// Posted even with an empty selection, so the dialog is always handed back to the UI
		// thread.
		adapter.activity.runOnUiThread(new CallLogDeleteFinishedRunnable(this));
	}
}
