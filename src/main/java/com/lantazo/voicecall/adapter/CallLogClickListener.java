/*
 * Toggles a call-log row's selection on tap, but only while the adapter is in selection mode;
 * outside it a tap does nothing.
 */
package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.model.UserInfo;

class CallLogClickListener implements View.OnClickListener {

    final CallLogDetailsViewHolder holder;
    final CallLogDetailsAdapter adapter;

    CallLogClickListener(CallLogDetailsViewHolder holder, CallLogDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is not currently bound to an item, so there is nothing to
        // toggle.
        if (holder.adapter.selectionMode && position != android.support.v7.widget.RecyclerView.NO_POSITION) {
            UserInfo callLog = holder.adapter.getCallLogAt(position);
            holder.adapter.toggleSelection(callLog, holder.singleRoot);
        }
    }
}
