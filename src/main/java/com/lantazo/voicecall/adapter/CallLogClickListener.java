package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.model.UserInfo;

/**
 * Plain taps are ignored outside selection mode.
 */
class CallLogClickListener implements View.OnClickListener {

    final CallLogViewHolder2 holder;
    final CallLogDetailsAdapter adapter;

    CallLogClickListener(CallLogViewHolder2 holder, CallLogDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Selection mode is only entered by a long press. Here a tap just flips the row once the
        // mode is already on.
        if (holder.adapter.selectionMode) {
            UserInfo callLog = holder.adapter.getCallLogAt(holder.getAdapterPosition());
            holder.adapter.toggleSelection(callLog, holder.singleRoot);
        }
    }
}
