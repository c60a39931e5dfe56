/*
 * Binds a plain received text message into a MessageViewHolder. bindItem stores the holder, shows
 * the message section and hides the audio and secret-image parts. It then sets background,
 * typeface, padding and text, where spannedText3 is followed by the content, and fills the date
 * through bindState. A TextMessageLongClickListener and a TextMessageClickListener, each shared by
 * the text and the layout, handle taps.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;

public class TextMessage extends ReceiverTextMessageItem {

	/**
	 * Set in bindItem before applyPadding and bindState, which dereference it.
	 */
	MessageViewHolder holder;

	@Override
	public int getOffset() {
		return 0;
	}

	@Override
	public void bindItem(MessageViewHolder holder, View fastRecyclerView) {
		this.holder = holder;
		this.holder.messageLayout.setVisibility(View.VISIBLE);
		this.holder.audioMessageLayout.setVisibility(View.GONE);
		// Hides both sections first, then shows the message part again, so any earlier bind's
		// state is cleared.
		MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
		MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
		this.holder.secretImageTag.setVisibility(View.GONE);
		this.holder.messageLayout.setBackgroundResource(getCategory());

		this.holder.messageText.setTypeface(this.holder.messageText.getTypeface(), getMarginEnd());

		applyPadding();
		this.holder.messageText.setText(spannedText3);
		this.holder.messageText.setTypeface(this.holder.messageText.getTypeface(), getMarginEnd());
		// Appended after setText, so spannedText3 stays first and the content follows it.
		this.holder.messageText.append(getContent());
		// Alpha is set on the drawable that the background resource call above installed.
		this.holder.messageLayout.getBackground().setAlpha(getMarginStart());
		bindState(getMessage());

		// One instance of each listener serves both the text view and the layout.
		TextMessageLongClickListener l = new TextMessageLongClickListener(this);
		TextMessageClickListener cl = new TextMessageClickListener(this);

		this.holder.messageText.setOnLongClickListener(l);
		this.holder.messageLayout.setOnLongClickListener(l);

		this.holder.messageText.setOnClickListener(cl);
		this.holder.messageLayout.setOnClickListener(cl);

	}

	@Override
	public void applyPadding() {
		holder.messageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(),
				(int) getTopMargin(), (int) getCornerRadius());

	}

	@Override
	public void bindState(ChatMessage message) {
		// Date visibility comes from the base class; the text is cleared, then the text field is
		// appended.
		holder.receiverDate.setVisibility(getReceiverDateVisibility());
		holder.receiverDate.setText("");
		holder.receiverDate.append(text);
	}

}
