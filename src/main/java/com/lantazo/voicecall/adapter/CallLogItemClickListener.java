/*
 * Handles a tap on a main call log row. In selection mode, or when all rows are selected, the tap
 * toggles that row. Otherwise it opens CallLogDetailsActivity for the row's friend.
 */
package com.lantazo.voicecall.adapter;

import android.content.Intent;
import android.view.View;

import com.lantazo.model.UserInfo;
import com.lantazo.ringlite.App;
import com.lantazo.voicecall.CallLogDetailsActivity;
import com.lantazo.voicecall.session.CallUtils;

class CallLogItemClickListener implements View.OnClickListener {
    private final CallLogAdapter adapter;
    private final UserInfo currentLog;
    private final CallLogViewHolder holder;

    CallLogItemClickListener(CallLogAdapter adapter, UserInfo currentLog, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.currentLog = currentLog;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode || adapter.allSelected) {
            adapter.toggleSelection(currentLog, holder.contentView);
        } else {
            // getLastSeen() serves as the friend id extra, and getStatusText() as the full name
            // extra.
            long friendId = currentLog.getLastSeen();

            Intent i = new Intent(App.getAppContext(),
                    CallLogDetailsActivity.class);
            i.putExtra(CallUtils.friendUtIdKey, friendId);
            i.putExtra(CallUtils.fullNameKey, currentLog.getStatusText());
            // The activity is started from the application context rather than an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(i);
        }
    }
}
