/*
 * Chat row item that shows a message's seen label and resend button. refresh builds a MessageItem
 * from this item's state, lets ChatUtils.createMessageItem choose the bubble, inverts the
 * message's visible flag onto the bubble, and sets a day title from the read time. bindView then
 * wires the resend button and shows the seen text, with the button's visibility taken from that
 * bubble, so refresh must run before bindView. A tap selects the message while a send is pending,
 * otherwise it requests a resend; a long press always selects.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Color;
import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

public class ResendMessage extends ChatItem implements View.OnClickListener {

	MessageViewHolder holder;

	/**
	 * Visibility of the seen label; stays GONE unless setVisibility is called.
	 */
	private int visibility = View.GONE;

	/**
	 * Seen label text, empty until setText is called.
	 */
	private String label = "";

	@Override
	public int getVisibility() {
		return visibility;
	}

	@Override
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	@Override
	public String getText() {
		return label;
	}

	@Override
	public void setText(String text) {
		label = text;
	}

	@Override
	public void refresh() {

		super.refresh();

		MessageItem messageBubble = new MessageItem();
		messageBubble.setViewHolder(getCallback());
		messageBubble.setMessage(getMessage());
		messageBubble.setSticker(getSticker());
		messageBubble.setSecret(isRead());
		messageBubble.setViewType(getMessageType());
		messageBubble.setExpanded(isHighlighted());
		// The built item is always marked selected before the bubble is created from it.
		messageBubble.setSelected(true);
		setBubble(ChatUtils.createMessageItem(getMessage(), messageBubble));

		// The bubble is hidden when the message reports itself visible and shown otherwise.
		if (getMessage().isVisible()) {
			getBubble().setVisibility(View.GONE);

		} else {
			getBubble().setVisibility(View.VISIBLE);

		}

		// The title comes from formatDayLabel given the read time and that same time formatted as
		// dd-MMM-yyyy.
		getBubble().setTitle(
				DateUtils2.formatDayLabel(
						getMessage().getReadTime(),
						DateUtils2.formatWithWeekdayName(
								getMessage().getReadTime(), "dd-MMM-yyyy")));
	}

	@Override
	public void bindView(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		this.holder.resendButton.setOnClickListener(this);
		this.holder.resendButton.setOnLongClickListener(new ResendMessageLongClickListener(this));

		holder.senderName.setVisibility(View.GONE);

		// The sender image is hidden whatever isRead returns.
		if (isRead()) {
			holder.senderImage.setVisibility(View.GONE);

		} else {
			holder.senderImage.setVisibility(View.GONE);

		}
		Logger.log("seen_txt_view", this.holder.seenText.getVisibility() + "       " + getVisibility() +"      " + getText());
		this.holder.timeSpent.setVisibility(View.GONE);
		// A black shadow of radius 2 with no offset keeps the label readable over any background.
		this.holder.seenText.setShadowLayer(2, 0, 0, Color.BLACK);
		this.holder.seenText.setVisibility(getVisibility());
		this.holder.seenText.setText(getText());
		// getBubble() must be set by refresh first, or this line fails.
		this.holder.resendButton.setVisibility(getBubble().getIndicatorVisibility());

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.resendbutton: {
				if (ChatConstants.hasPendingSend) {
					getCallback().onMessageSelected(getMessage());
				} else {
					// Without a pending send, onResend gets the message type instead of the message.
					getCallback().onResend(getMessageType());
				}
				break;
			}
			default: {

			}
		}
	}
}
