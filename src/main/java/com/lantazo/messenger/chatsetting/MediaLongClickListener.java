/*
 * Long-press handler that starts selection mode when nothing is selected yet, then toggles the
 * pressed item's id and reports the new count.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

class MediaLongClickListener implements View.OnLongClickListener {
	final MediaHistoryAdapter adapter;
	final ChatSettings item;
	final MediaViewHolder holder;

	MediaLongClickListener(MediaHistoryAdapter adapter, ChatSettings item, MediaViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {

		// onComplete is sent only on a long press made while the selection is empty.
		if (adapter.selectedIds.isEmpty()) {
			adapter.listener.onComplete();
			adapter.setSelectionMode(true);
		}
		if (!adapter.selectedIds.contains(item.getMainBackground())) {
			holder.checkBox.setVisibility(View.VISIBLE);
			adapter.selectedIds.add(item.getMainBackground());
		}

		else {
			holder.checkBox.setVisibility(View.GONE);
			adapter.selectedIds.remove(item.getMainBackground());
		}
		adapter.listener.onResult(adapter.selectedIds.size());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
