/*
 * Handles a tap on a row's call button. In selection mode, or when all rows are selected, the tap
 * toggles that row. Otherwise it plays the click animation and starts a video call when getLevel()
 * is 2, or a voice call for any other level, passing getLastSeen() as the callee id.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.model.UserInfo;
import com.lantazo.voicecall.CallStarter;

class CallLogCallButtonListener implements View.OnClickListener {
    private final CallLogAdapter adapter;
    private final UserInfo currentLog;
    private final CallLogViewHolder holder;

    CallLogCallButtonListener(CallLogAdapter adapter, UserInfo currentLog, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.currentLog = currentLog;
        this.holder = holder;
    }

	@Override
	public void onClick(View v) {

		if (adapter.selectionMode || adapter.allSelected) {
			adapter.toggleSelection(currentLog, holder.contentView);
			} else {
				adapter.startClickAnimation(holder.callButton);
				if (currentLog.getLevel() == 2) {
					CallStarter.startVideoCall(currentLog.getLastSeen(), adapter.activity);
				} else {
					CallStarter.startCall(currentLog.getLastSeen(), adapter.activity);
				}

			}
		}
}
