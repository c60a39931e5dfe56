/*
 * Date separator row in the chat list. refresh copies this item's sticker, message, read and
 * highlight state into a fresh MessageItem, lets ChatUtils.createMessageItem turn it into the
 * stored bubble, and gives that bubble a visibility and a formatted day title. bindView then uses
 * the bubble built by refresh, so refresh must run first. bindView shows or hides the receiver
 * image, name and placeholder depending on whether the item is read and whether the message is
 * forwarded, then copies the bubble's secondary visibility and subtitle into the unread indicator.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.util.DateUtils2;

public class DateHeaderItem extends ChatItem {

    MessageViewHolder holder;

    @Override
    public void refresh() {
        // The parent refresh runs before the bubble is rebuilt from the current getters.
        super.refresh();

        MessageItem bubble = new MessageItem();
        bubble.setViewHolder(getCallback());

        bubble.setSticker(getSticker());
        bubble.setMessage(getMessage());
        bubble.setSecret(isRead());
        bubble.setViewType(getMessageType());
        bubble.setExpanded(isHighlighted());
        // A freshly built bubble always starts unselected, whatever state the previous bubble had.
        bubble.setSelected(false);
        // Whatever createMessageItem returns replaces the previous bubble, and all later calls in
        // this class go through getBubble().
        setBubble(ChatUtils.createMessageItem(getMessage(), bubble));
        // The mapping is inverted: a message reporting isVisible() hides the bubble, and any other
        // message shows it.
        if (getMessage().isVisible()) {
            getBubble().setVisibility(View.GONE);
        } else {
            getBubble().setVisibility(View.VISIBLE);
        }
        // Both arguments come from the message's read time. The second is that time formatted with
        // the "dd-MMM-yyyy" pattern through the weekday-aware formatter.
        getBubble().setTitle(DateUtils2.formatDayLabel(getMessage().getReadTime()
                , DateUtils2.formatWithWeekdayName(getMessage().getReadTime(), "dd-MMM-yyyy")));
    }

    @Override
    public void bindView(MessageViewHolder holder, View convertView) {
        this.holder = holder;
        // INVISIBLE hides the time but keeps its space in the layout, unlike GONE.
        this.holder.timeSpent.setVisibility(View.INVISIBLE);
        if (isRead()) {
            this.holder.receiverImage.setVisibility(View.VISIBLE);
            // On this read path the bubble and its view holder are dereferenced without a null
            // check, so refresh must have produced both.
            getBubble().getViewHolder().onBindBubble(this.holder, getMessage());
        } else {
            if(!getMessage().isForwarded()) {
                holder.receiverDummy.setVisibility(View.GONE);
                this.holder.receiverImage.setVisibility(View.GONE);
                this.holder.receiverName.setVisibility(View.GONE);
            } else {
                // On the forwarded path the bubble and its holder are checked for null before the
                // callback is made.
                if(getBubble() != null && getBubble().getViewHolder() != null) {
                    getBubble().getViewHolder().onViewBound(this.holder, getMessage());
                }
                this.holder.receiverImage.setVisibility(View.GONE);
                this.holder.receiverName.setVisibility(View.GONE);
            }

        }
        // Both values come from the bubble, so getBubble() must be non-null here on every path.
        this.holder.unreadIndicator.setVisibility(getBubble().getSecondaryVisibility());
        this.holder.unreadIndicator.setText(getBubble().getSubtitle());

    }
}
