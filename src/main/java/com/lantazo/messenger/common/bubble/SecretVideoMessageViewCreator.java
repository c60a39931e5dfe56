/*
 * Binds a text-style bubble for SecretVideoMessageViewCreator items. bindItem stores the holder,
 * turns the audio views off and the message views on, fills the text and date through bindText,
 * then applies padding in onBindComplete. bindText installs ReceiverMessageClickListener and
 * ReceiverMessageLongClickListener on the text view. That long-click listener replaces the one
 * bindItem set to this object just before.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;

public class SecretVideoMessageViewCreator extends SenderMediaMessageViewCreator {
    MessageViewHolder holder;

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public void bindItem(MessageViewHolder holder, View convertView) {
        this.holder = holder;

        MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
        MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
        this.holder.messageText.setOnLongClickListener(this);
        bindText();
        onBindComplete();
    }

    /**
     * Bind the message of the item
     */
    public void bindText() {
        holder.messageLayout.setVisibility(View.VISIBLE);
        holder.audioMessageLayout.setVisibility(View.GONE);
        holder.messageText.setVisibility(View.VISIBLE);
        // The text is the styled text followed by getContent; setText first replaces whatever a
        // recycled holder showed.
        holder.messageText.setText(getStyledText());

        // getMarginEnd supplies the Typeface style constant, while the current typeface family is
        // kept.
        holder.messageText.setTypeface(holder.messageText.getTypeface(),
                getMarginEnd());
        holder.messageText.append(getContent());

        holder.receiverDate.setVisibility(getStatusCode());
        // Clear, then append, so the caption's spans survive and the old text does not.
        holder.receiverDate.setText("");
        holder.receiverDate.append(getSpannableCaption());
        holder.messageLayout.setBackgroundResource(getCategory());
        holder.messageLayout.getBackground().setAlpha(getMarginStart());
        final ReceiverMessageLongClickListener longClickListener =
                new ReceiverMessageLongClickListener(this);
        holder.messageText.setOnLongClickListener(longClickListener);
        holder.messageText.setOnClickListener(new ReceiverMessageClickListener(this));
    }

    @Override
    public void onBindComplete() {
        holder.messageLayout.setPadding((int) getBottomMargin(),
                (int) getSpacing(), (int) getTopMargin(),
                (int) getCornerRadius());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }


    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){

        }
        return false;
    }
}
