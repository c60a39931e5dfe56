/*
 * The first long press puts the adapter into selection mode and hands the adapter to the activity.
 * Every long press then toggles the pressed row. Returning true consumes the event, so no click
 * follows.
 */
package com.lantazo.messenger.chatlog;

import android.view.View;

class LogLongClickListener implements View.OnLongClickListener {
	final ChatItem item;
	final ChatHistoryViewHolder holder;
	final ChatLogListAdapter adapter;

	LogLongClickListener(ChatLogListAdapter adapter, ChatItem item, ChatHistoryViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!adapter.editMode) {
			adapter.editMode = true;
			if (adapter.activity != null) {
				adapter.activity.enterSelectionMode(adapter);
			}
		}
		adapter.toggleSelection(item, holder.itemView, holder.checkBox);
		return true;
	}

}
