/*
 * Binds an album-type chat message into a MessageViewHolder. It fills the link-style views with
 * text, title, an album label, duration and a thumbnail, and routes clicks and long clicks back to
 * itself. bindItem stores the holder first; applyPadding, bindState, loadThumbnail and the
 * AlbumImageListener all read that stored holder, so they only work after bindItem. Click handling
 * does nothing, while a long click selects the message through the view holder callback.
 */
package com.lantazo.messenger.common.bubble;

import android.text.util.Linkify;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;

public class AlbumMessage extends AudioMessageItem {

	/**
	 * Assigned in bindItem and read by the helper methods and by AlbumImageListener.
	 */
	MessageViewHolder holder;

	@Override
	public int getOffset() {
		return 8;
	}

	@Override
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		holder.linkPlayImage.setVisibility(View.VISIBLE);
		holder.messageLayout.setVisibility(View.VISIBLE);
		// The background resource is set before its alpha, so the alpha from getMarginStart
		// applies to the newly set drawable.
		this.holder.messageLayout.setBackgroundResource(getCategory());
		this.holder.messageLayout.getBackground()
				.setAlpha(getMarginStart());
		applyPadding();
		this.holder.linkMessage.setText(spannedText4);
		// Linkify scans only spannedText4. The content appended below is not turned into links.
		Linkify.addLinks(this.holder.linkMessage, Linkify.ALL);
		// Keeps the current typeface and applies the style value from getMarginEnd.
		this.holder.linkMessage.setTypeface(this.holder.linkMessage.getTypeface(),
				getMarginEnd());
		this.holder.linkMessage.append(getContent());
		bindState(getMessage());
		holder.linkTitle.setText(getTitle());
		// Builds the description as the localized album string, a colon, then the album field,
		// e.g. "Album:" followed by the name.
		holder.linkDescription.setText(App.getAppContext().getString(R.string.album) + ":"
				+ album);
		holder.linkUrl.setText(duration);
		loadThumbnail();
		holder.messageLayout.setOnClickListener(this);
		holder.linkMessage.setOnClickListener(this);
		holder.linkImage.setOnClickListener(this);
		holder.linkTitle.setOnClickListener(this);
		holder.linkPlayImage.setOnClickListener(this);
		holder.messageLayout.setOnLongClickListener(this);
		holder.linkMessage.setOnLongClickListener(this);
		holder.linkImage.setOnLongClickListener(this);
		holder.linkTitle.setOnLongClickListener(this);
		holder.linkPlayImage.setOnLongClickListener(this);
	}

	@Override
	public void applyPadding() {
		holder.messageLayout.setPadding((int) getBottomMargin(),
				(int) getSpacing(), (int) getTopMargin(),
				(int) getCornerRadius());

	}

	@Override
	public void bindState(ChatMessage message) {
		holder.linkReceiverDate.setVisibility(getMediaType());
		holder.linkReceiverDate.setText("");
		holder.linkReceiverDate.append(text);
	}

	@Override
	public void loadThumbnail() {

		// A null or empty url skips Glide and shows the bundled default music icon instead.
		if (url == null || url.length() < 1) {
			holder.linkImage
					.setImageResource(R.drawable.media_music_default_icon);
			holder.linkImage.setVisibility(View.VISIBLE);

		} else {
			// 210 dp converted to pixels is used for both width and height of the requested image.
			int size = AppUtils.dpToPx(210);

			// With DiskCacheStrategy.NONE nothing is written to Glide's disk cache, and the
			// listener toggles the image's visibility by result.
			Glide.with(App.getAppContext())
					.load(url)
					.override(size, size)
					.listener(new AlbumImageListener(this))
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
					.into(holder.linkImage);

		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on album items are not handled.
		v.getId();
	}

	@Override
	public boolean onLongClick(View v) {
		getViewHolder().onMessageSelected(getMessage());

		// Returning true consumes the long press, so no click is delivered for the same gesture.
		return true;
	}
}
