/*
 * Binds a document-type chat message into a MessageViewHolder. bindItem stores the holder, sets
 * section visibility and the time text, then hands over to setupListeners. setupListeners fills
 * the text, background and date, attaches one DocumentClickListener and one
 * DocumentLongClickListener to both the layout and the text, and calls updatePadding. Taps reach
 * handleContentClick, which decides between download, resend or nothing.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.util.DateUtils2;

public class DocumentMessage extends SenderTextMessageViewCreator {

	/**
	 * Assigned in bindItem before setupListeners and updatePadding, which both dereference it.
	 */
	MessageViewHolder holder;

	@Override
	public int getOffset() {
		return 0;
	}

	@Override
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
		MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
		timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
		setupListeners(fastRecyclerView);

	}

	/**
	 * Media type 3 downloads; media type 6, or a height of 104 or 100, resends. Other messages
	 * ignore the tap.
	 */
	public void handleContentClick() {

		if (getMessage().getMediaType() == 3) {
			getViewHolder().downloadImage(getViewType());

		} else {

			if (getMessage().getMediaType() == 6
					|| getMessage().getHeight() == 104
					|| getMessage().getHeight() == 100) {
				getViewHolder().onResend(getViewType());

			}
		}
	}

	@Override
	public void setupListeners(View fastRecyclerView) {

		holder.messageLayout.setVisibility(View.VISIBLE);
		holder.audioMessageLayout.setVisibility(View.GONE);
		holder.messageLayout.setBackgroundResource(getCategory());
		// Alpha is applied after the resource so it affects the new background drawable.
		holder.messageLayout.getBackground().setAlpha(getMarginStart());

		holder.messageText.setText(getTextContent());
		holder.messageText.setTypeface(holder.messageText.getTypeface(), getMarginEnd());

		// One instance of each listener is shared by the layout and the text view.
		DocumentClickListener clickListenr = new DocumentClickListener(this);
		DocumentLongClickListener longClickListener = new DocumentLongClickListener(this);
		holder.messageLayout.setOnClickListener(clickListenr);
		holder.messageText.setOnClickListener(clickListenr);
		holder.messageLayout.setOnLongClickListener(longClickListener);
		holder.messageText.setOnLongClickListener(longClickListener);

		// Padding is applied before the date is filled; both only need the stored holder.
		updatePadding();
		holder.messageText.setVisibility(View.VISIBLE);
		holder.receiverDate.setVisibility(View.VISIBLE);
		holder.receiverDate.setText("");
		holder.receiverDate.append(getSpannableText());

	}

	@Override
	public void updatePadding() {
		holder.messageLayout.setPadding((int) getBottomMargin(),
				(int) getSpacing(), (int) getTopMargin(),
				(int) getCornerRadius());
	}

}
