/*
 * Binds an outgoing text message into a MessageViewHolder. bindItem stores the holder, switches
 * the holder to its text layout, formats the time and calls setupListeners. setupListeners fills
 * in text, background, typeface and date, and attaches a TextClickListener and a
 * TextLongClickListener to both the bubble and its text. updatePadding and setupListeners read
 * holder, so bindItem must come first.
 */
package com.lantazo.messenger.common.bubble;

import android.text.Spannable;
import android.view.View;

import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.util.DateUtils2;

public class SenderTextMessageViewCreator extends MessageItem {

    /**
     * Starts empty rather than null, so setText shows nothing if no setter was called.
     */
    private String textContent = "";

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String text) {
        this.textContent = text;
    }

    Spannable spannableText;

    public Spannable getSpannableText() {
        return spannableText;
    }

    public void setSpannableText(Spannable spannableText) {
        this.spannableText = spannableText;
    }

    @Override
    public int getOffset() {
        return 1;
    }

    final String editedPrefix = "Edited ";
    /**
     * Rewritten by bindItem on each bind.
     */
    public String timeText = "";
    MessageViewHolder holder;

    @Override
    public void bindItem(MessageViewHolder holder, View view) {
        this.holder = holder;
        MessageViewHolder.setAudioAndMessageVisibility(this.holder ,View.GONE);
        MessageViewHolder.setMessageVisibility(this.holder, View.VISIBLE);
        timeText = DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "hh:mm a");
        setupListeners(view);


    }

    public void setupListeners(View view) {

        View message = holder.messageLayout;
        View messageText = holder.messageText;
        holder.messageLayout.setBackgroundResource(getCategory());
        // Drawable.setAlpha takes 0 to 255; the value comes from getMarginStart.
        holder.messageLayout.getBackground().setAlpha(getMarginStart());
        holder.messageText.setText(getTextContent());
        message.setVisibility(View.VISIBLE);
        holder.audioMessageLayout.setVisibility(View.GONE);
        // Keeps the current typeface and passes getMarginEnd as the style flags to
        // setTypeface(Typeface, int).
        holder.messageText.setTypeface(holder.messageText.getTypeface(), getMarginEnd());

        // One listener pair, created fresh on each bind, serves both the bubble and its text.
        TextClickListener listener = new TextClickListener(this);
        TextLongClickListener longListener = new TextLongClickListener(this);
        message.setOnClickListener(listener);
        messageText.setOnClickListener(listener);
        message.setOnLongClickListener(longListener);
        messageText.setOnLongClickListener(longListener);
        // Padding is applied after the background resource, which can replace the view's padding
        // with the drawable's.
        updatePadding();
        holder.messageText.setVisibility(View.VISIBLE);
        holder.receiverDate.setVisibility(View.VISIBLE);
        // Clears the text, then appends, so a rebound holder does not keep an earlier message's
        // date.
        holder.receiverDate.setText("");
        holder.receiverDate.append(getSpannableText());
    }

    public void updatePadding() {
        // setPadding takes left, top, right, bottom, fed here from getBottomMargin, getSpacing,
        // getTopMargin and getCornerRadius in that order.
        holder.messageLayout.setPadding((int) getBottomMargin(), (int) getSpacing(), (int) getTopMargin(), (int) getCornerRadius());
    }
}
