/*
 * Tap handler for one thumbnail in the media history grid: outside selection mode it opens
 * MediaDetailsActivity on that media, and inside selection mode it toggles the item's selection.
 */
package com.lantazo.messenger.chatsetting;

import android.support.v4.app.ActivityOptionsCompat;
import android.content.Intent;
import android.view.View;

import com.lantazo.ringlite.R;

class MediaClickListener implements View.OnClickListener {

	final MediaHistoryAdapter adapter;
	final String imageUrl;
	final MediaViewHolder holder;
	final ChatSettings item;

	MediaClickListener(MediaHistoryAdapter adapter, String imageUrl, MediaViewHolder holder, ChatSettings item) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.selectionMode) {
			Intent intent = new Intent(adapter.activity, MediaDetailsActivity.class);
			intent.putExtra("media_list", adapter.allItems);
			intent.putExtra("imageUrl", imageUrl);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// The shared-element name matches the one set on each grid thumbnail and each
				// pager image, so the tapped thumbnail animates into the details page.
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(adapter.activity, holder.thumbView, "profile_chat");
				adapter.activity.startActivity(intent, options.toBundle());
			} else {
				adapter.activity.startActivityForResult(intent, 500);
				adapter.activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			}
		} else {
			// Selection is keyed by getMainBackground(); each tap adds or removes that id, the
			// checkbox follows, and the new count goes to the listener.
			if (!adapter.selectedIds.contains(item.getMainBackground())) {
				holder.checkBox.setVisibility(View.VISIBLE);
				adapter.selectedIds.add(item.getMainBackground());
			} else {
				holder.checkBox.setVisibility(View.GONE);
				adapter.selectedIds.remove(item.getMainBackground());
			}
			adapter.listener.onResult(adapter.selectedIds.size());
		}
	}
}
