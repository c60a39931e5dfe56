/*
 * Date separator row. refresh builds a TextMessageViewCreator bubble from this item's callback,
 * message, sticker and flags, and forces it to selected. It titles the bubble with
 * DateUtils2.formatDayLabel, given the message's read time and that time formatted as dd-MMM-yyyy.
 * bindView then copies the bubble's secondary visibility and subtitle into the holder's
 * unreadIndicator, so it relies on the bubble that refresh stored.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.util.DateUtils2;

public class DateHeaderViewCreator extends ChatItem {
    @Override
    public void refresh() {
        super.refresh();

        MessageItem messageItem = new TextMessageViewCreator();
        messageItem.setViewHolder(getCallback());
        messageItem.setMessage(getMessage());
        messageItem.setSticker(getSticker());
        messageItem.setSecret(isRead());
        messageItem.setViewType(getMessageType());
        messageItem.setExpanded(isHighlighted());
        messageItem.setSelected(true);

        setBubble(messageItem);

        getBubble().setTitle(DateUtils2.formatDayLabel(getMessage().getReadTime(), DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "dd-MMM-yyyy")));
    }

    @Override
    public void bindView(MessageViewHolder holder, View renderView) {
        holder.unreadIndicator.setVisibility(getBubble().getSecondaryVisibility());
        holder.unreadIndicator.setText(getBubble().getSubtitle());
    }
}
