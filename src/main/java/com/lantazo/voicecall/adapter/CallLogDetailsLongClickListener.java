package com.lantazo.voicecall.adapter;

import android.view.View;

import com.lantazo.model.UserInfo;

/**
 * A long press starts selection mode if needed, then toggles the pressed row.
 */
class CallLogDetailsLongClickListener implements View.OnLongClickListener {

    final CallLogDetailsViewHolder holder;
    final CallLogDetailsAdapter adapter;

    CallLogDetailsLongClickListener(CallLogDetailsViewHolder holder, CallLogDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        if (position == android.support.v7.widget.RecyclerView.NO_POSITION) {
            return true;
        }
        // If not already in selection mode, enter it on long press
        if (!holder.adapter.selectionMode) {
            // The listener hears only the switch into selection mode. Later long presses while the
            // mode is on don't notify it again.
            holder.adapter.selectionMode = true;
            // Notify the listener that selection mode has started
            if (holder.adapter.listener != null) {
                holder.adapter.listener.onSelectionToggled(true);
            }
        }

        // Determine the clicked item and toggle its selection state
        UserInfo callLog = holder.adapter.getCallLogAt(position);
        holder.adapter.toggleSelection(callLog, holder.singleRoot);

        return true; // Indicate the long press event was handled
    }
}
