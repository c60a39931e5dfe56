/*
 * Long-pressing a row turns on selection mode the first time, tells the activity through
 * enterSelectionMode, then toggles the pressed row.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.model.UserInfo;

class CallLogLongClickListener implements View.OnLongClickListener {
    private final CallLogAdapter adapter;
    private final UserInfo currentLog;
    private final CallLogViewHolder holder;

    CallLogLongClickListener(CallLogAdapter adapter, UserInfo currentLog, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.currentLog = currentLog;
        this.holder = holder;
    }
    @Override
    public boolean onLongClick(View v) {
        // The flag is set before toggleSelection, so a toggle that empties the selection can
        // switch it back off.
        if (!adapter.selectionMode) {
            adapter.selectionMode = true;
            if (adapter.activity != null) {
                adapter.activity.enterSelectionMode(adapter);
            }
        }
        adapter.toggleSelection(currentLog, holder.contentView);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
