/*
 * Chat list item for received messages. refresh rebuilds the bubble: it fills a MessageItem from
 * this item's state with selected set to false, lets ChatUtils.createMessageItem build the bubble,
 * sets its visibility and gives it a day-label title. bindView then shows or hides the receiver
 * avatar views, tags the like view with the message width, draws the secret-message countdown, and
 * copies the bubble's secondary visibility and subtitle into the unread indicator. Because
 * bindView reads getBubble, refresh must run first.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.util.DateUtils2;

public class ReceiverMessageViewCreator extends ChatItem {
   MessageViewHolder holder;

   @Override
   public void refresh() {
      super.refresh();
      MessageItem item = new MessageItem();
      item.setViewHolder(this.getCallback());
      item.setSticker(this.getSticker());
      item.setMessage(this.getMessage());
      item.setSecret(this.isRead());
      item.setViewType(this.getMessageType());
      item.setExpanded(this.isHighlighted());
      // The receiver side passes false here, while SenderMessageViewCreator passes true.
      item.setSelected(false);
      this.setBubble(ChatUtils.createMessageItem(this.getMessage(), item));
      // isVisible() true hides the bubble, and false shows it.
      if(this.getMessage().isVisible()) {
         this.getBubble().setVisibility(View.GONE);
      } else {
         this.getBubble().setVisibility(View.VISIBLE);
      }

      // formatDayLabel receives the raw read time together with that same time already formatted
      // with pattern dd-MMM-yyyy.
      this.getBubble().setTitle(DateUtils2.formatDayLabel(this.getMessage().getReadTime(), DateUtils2.formatWithWeekdayName(this.getMessage().getReadTime(), "dd-MMM-yyyy")));
   }

   @Override
   public void bindView(MessageViewHolder holder, View view) {
      this.holder = holder;
      // When isRead is true, the bubble's view holder binds the avatar; otherwise the dummy, image
      // and name views are all set to GONE.
      if(this.isRead()) {
         this.holder.receiverImage.setVisibility(View.VISIBLE);
         this.getBubble().getViewHolder().onBindBubble(this.holder, this.getMessage());
      } else {
         this.holder.receiverDummy.setVisibility(View.GONE);
         this.holder.receiverImage.setVisibility(View.GONE);
         this.holder.receiverName.setVisibility(View.GONE);
      }

      // The message width is stored as a boxed Integer tag on likeFireWorks.
      this.holder.likeFireWorks.setTag(Integer.valueOf(this.getMessage().getWidth()));
      // Width 8 never shows the countdown. INVISIBLE keeps the view's space.
      if(this.getMessage().getWidth() == 8) {
         this.holder.timeSpent.setVisibility(View.INVISIBLE);
      } else if(this.getMessage().getLastSyncTime() > 0L) {
         // Countdown of the seconds left before a secret message expires
         int elapsedSeconds = (int)((ChatManager.getInstance().getServerSyncedTime() - this.getMessage().getLastSyncTime()) / 1000L);
         int timeout = this.getMessage().getDuration();
         int remainingSeconds = timeout - elapsedSeconds;
         // Example: with a duration of 10 and a last sync 3 s ago, 7 is shown. A clock behind the
         // sync time makes elapsed negative and remaining above the timeout, which the upper bound
         // rejects.
         if(remainingSeconds > 0 && remainingSeconds <= timeout && this.getMessage().isRead()) {
            this.holder.timeSpent.setVisibility(View.VISIBLE);
            // The displayed number is recomputed as duration minus elapsed, which equals
            // remainingSeconds.
            this.holder.timeSpent.setText("" + (this.getMessage().getDuration() - elapsedSeconds));
         } else {
            this.holder.timeSpent.setVisibility(View.INVISIBLE);
         }
      } else {
         this.holder.timeSpent.setVisibility(View.INVISIBLE);
      }

      this.holder.unreadIndicator.setVisibility(this.getBubble().getSecondaryVisibility());
      this.holder.unreadIndicator.setText(this.getBubble().getSubtitle());
   }
}
