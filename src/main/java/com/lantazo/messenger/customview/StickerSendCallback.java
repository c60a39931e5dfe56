/*
 * Forwards a chosen sticker to the panel's media listener as event 1003.
 */
package com.lantazo.messenger.customview;

import com.lantazo.messenger.events.EntryListener;
import com.lantazo.messenger.events.ListItem;

class StickerSendCallback implements EntryListener {
	final StickerEmoticonPanel owner;

	StickerSendCallback(StickerEmoticonPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onEntry(String imagePath, long sticker_id) {
		final ListItem item = new ListItem();
		// The sticker id travels in the ListItem's created-time field and the image path in its
		// name.
		item.setCreatedTime(sticker_id);
		item.setName(imagePath);
		owner.mediaListener.onActivityChanged(
				1003, item);
	}
}
