/*
 * Binds a plain received text message into a shared MessageViewHolder. bindItem switches the
 * holder to the text layout, hiding the audio and secret-tag views. It applies the background and
 * alpha, padding, message text, typeface style and appended content, then fills the receiver date
 * through bindState. It finishes by attaching a fresh TextItemClickListener and
 * TextItemLongClickListener to the text and its layout. Both listeners read back through this
 * item, so the item itself serves as the owner that passes along the message and view-holder
 * callback.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;

import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.util.Logger;

public class ReceiverTextMessageItem extends MessageItem {

    /**
     * Assigned at the start of bindItem and used afterwards by applyPadding and bindState.
     */
    public MessageViewHolder holder;
    protected Spannable text;
    Spanned spannedText3;
    /**
     * Passed directly to setVisibility, so it must be one of the View visibility constants.
     */
    int receiverDateVisibility;
    final String editedPrefix = "Edited ";
    protected String placeholder = "";

    public Spannable getText() {
        return text;
    }

    public void setText(Spannable text) {
        this.text = text;
    }

    public void setSpannedText(Spanned spannedText) {
        this.spannedText3 = spannedText;
    }

    public int getReceiverDateVisibility() {
        return receiverDateVisibility;
    }

    public void setReceiverDateVisibility(int receiverDateVisibility) {
        this.receiverDateVisibility = receiverDateVisibility;
    }

    @Override
    public int getOffset() {
        return 1;
    }

    @Override
    public void bindItem(final MessageViewHolder holder, View v) {
        this.holder = holder;

        holder.messageLayout.setVisibility(View.VISIBLE);
        holder.audioMessageLayout.setVisibility(View.GONE);
        MessageViewHolder.setAudioAndMessageVisibility(this.holder, View.GONE);
        // The audio and message helpers are applied in this order, so the message part ends up
        // visible and the audio part hidden.
        MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
        this.holder.secretImageTag.setVisibility(View.GONE);


        this.holder.messageLayout.setBackgroundResource(getCategory());
        Drawable background = this.holder.messageLayout.getBackground();
        // Logs the category, alpha and JSON data only for bubbles whose secondary visibility is
        // VISIBLE.
        if (getSecondaryVisibility() == View.VISIBLE) {
            Logger.debug("getUnreadVisibility", "abcd  " + getCategory() + "      " + getMarginStart() + "   " + getMessage().getJsonData());
        }
        // Alpha is applied to the background drawable just loaded from getCategory, in the 0 to
        // 255 range.
        background.setAlpha(getMarginStart());

        applyPadding();

        this.holder.messageText.setText(spannedText3);

        // A null typeface with a style asks the TextView to pick a default family in the style
        // given by getMarginEnd.
        this.holder.messageText.setTypeface(null, getMarginEnd());
        // getContent() is appended after the spanned text, so the view shows both, one after the
        // other.
        this.holder.messageText.append(getContent());

        bindState(getMessage());

        // New listener objects are created on every bind, each holding this item as owner.
        TextItemLongClickListener longClicklistener = new TextItemLongClickListener(this);
        TextItemClickListener listener = new TextItemClickListener(this);

        this.holder.messageText.setOnLongClickListener(longClicklistener);
        this.holder.messageLayout.setOnLongClickListener(longClicklistener);

        this.holder.messageText.setOnClickListener(listener);
        this.holder.messageLayout.setOnClickListener(listener);
    }

    public void applyPadding() {
        float topMargin = getTopMargin();
        float bottomMargin = getBottomMargin();

        float spacing = getSpacing();
        float cornerRadius = getCornerRadius();

        // setPadding takes left, top, right, bottom, so the bottom margin becomes the left inset
        // and the top margin the right inset. Each float is truncated, e.g. 6.5 becomes 6.
        holder.messageLayout.setPadding((int) bottomMargin, (int) spacing, (int) topMargin, (int) cornerRadius);
    }

    public void bindState(ChatMessage message) {
        holder.receiverDate.setVisibility(getReceiverDateVisibility());
        // Clearing before appending keeps the spans of this.text instead of replacing them with
        // plain text.
        holder.receiverDate.setText("");
        holder.receiverDate.append(this.text);
    }


}
