package com.lantazo.voicecall.adapter;

import com.lantazo.model.UserInfo;
import com.lantazo.util.Logger;

import java.util.ArrayList;

/**
 * Runs off the UI thread. It deletes each selected log from the database and removes it from the
 * adapter list, then posts the finishing step.
 */
class CallLogDetailsDeleteRunnable implements Runnable {

	final CallLogDetailsAdapter adapter;

	CallLogDetailsDeleteRunnable(CallLogDetailsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (adapter.selectedIds != null && adapter.selectedIds.size() != 0) {

			ArrayList<Integer> deletedRows = new ArrayList<>();

			// pushing indices of rows to be deleted in a temp list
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
				final UserInfo clog = adapter.callLogs.get(index);
				Logger.log(CallLogDetailsAdapter.TAG, "Deleting ....." + clog.getLastSeen()
						+ " getCallId ==" + clog.getAvatar());

				int num = adapter.callLogDb.deleteCallLogDetail(adapter.callLogs
						.get(index));
				if((num == 0)||( num == -1)){
					continue;
				}else{
					// Indices were gathered from the end, so removing the higher one first keeps
					// the lower ones valid. With rows 4 and 1, removing 4 leaves 1 on the same
					// log. The row leaves the list on the UI thread, which binds and counts the
					// rows, and the list is told at once.
					final int row = index;
					adapter.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.callLogs.remove(row);
							adapter.notifyItemRemoved(row);
						}
					});
				}
			}
			adapter.selectedIds.clear();
		}
		
		// Posted even with an empty selection, so the dialog is always handed back to the UI
		// thread.
		adapter.activity.runOnUiThread(new CallLogDetailsDeleteFinishedRunnable(this));

	}
}
