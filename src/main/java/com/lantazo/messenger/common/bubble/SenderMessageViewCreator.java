/*
 * Chat list item for sent messages that also acts as the resend button's click listener. refresh
 * matches the receiver side but marks the MessageItem as selected, then builds the bubble and sets
 * its visibility and day title. bindView wires the resend button's handlers, hides the sender name
 * and image, styles the seen label, and shows the secret countdown. A click on the resend button
 * either selects the message while a send is pending or asks the callback to resend.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ringlite.R;
import com.lantazo.util.DateUtils2;
import com.lantazo.util.Logger;

public class SenderMessageViewCreator extends ChatItem implements View.OnClickListener {
   MessageViewHolder holder;

   @Override
   public void refresh() {
      super.refresh();
      MessageItem item = new MessageItem();
      item.setViewHolder(this.getCallback());
      item.setMessage(this.getMessage());
      item.setSticker(this.getSticker());
      item.setSecret(this.isRead());
      item.setViewType(this.getMessageType());
      item.setExpanded(this.isHighlighted());
      item.setSelected(true);
      this.setBubble(ChatUtils.createMessageItem(this.getMessage(), item));
      if(this.getMessage().isVisible()) {
         this.getBubble().setVisibility(View.GONE);
      } else {
         this.getBubble().setVisibility(View.VISIBLE);
      }

      this.getBubble().setTitle(DateUtils2.formatDayLabel(this.getMessage().getReadTime(), DateUtils2.formatWithWeekdayName(this.getMessage().getReadTime(), "dd-MMM-yyyy")));
   }

   @Override
   public void bindView(MessageViewHolder holder, View view) {
      this.holder = holder;
      // The click listener is this item itself, while a fresh long-click listener is created on
      // each bind.
      this.holder.resendButton.setOnClickListener(this);
      this.holder.resendButton.setOnLongClickListener(new ResendLongClickListener(this));
      this.holder.senderName.setVisibility(View.GONE);
      if(this.isRead()) {
         this.holder.senderImage.setVisibility(View.GONE);
      } else {
         this.holder.senderImage.setVisibility(View.GONE);
      }

      // The shadow has a 2 px radius, no offset and color -16777216, which is opaque black
      // (0xFF000000).
      this.holder.seenText.setShadowLayer(2.0F, 0.0F, 0.0F, -16777216);
      this.holder.seenText.setVisibility(this.getVisibility());
      this.holder.seenText.setText(this.getText());
      this.holder.resendButton.setVisibility(this.getBubble().getIndicatorVisibility());
      // The countdown is hidden first, and only the branch below can make it visible.
      this.holder.timeSpent.setVisibility(View.GONE);
      if(this.getMessage().getLastSyncTime() > 0L) {
         // Countdown of the seconds left before a secret message expires
         int elapsedSeconds = (int)((ChatManager.getInstance().getServerSyncedTime() - this.getMessage().getLastSyncTime()) / 1000L);
         int timeout = this.getMessage().getDuration();
         Logger.warn("addSenderSecretMessage", "timePassed=   " + elapsedSeconds + "    timeOut=  " + timeout);
         // Example: with a duration of 10 and 4 s elapsed, 6 is shown. At 10 s or more, or with a
         // negative elapsed value, it stays GONE. If elapsed is in range but isRead is false, it
         // also stays GONE from the earlier reset.
         if(elapsedSeconds >= 0 && elapsedSeconds < timeout) {
            if(this.getMessage().isRead()) {
               this.holder.timeSpent.setVisibility(View.VISIBLE);
               this.holder.timeSpent.setText("" + (this.getMessage().getDuration() - elapsedSeconds));
            }
         } else {
            this.holder.timeSpent.setVisibility(View.GONE);
         }
      } else {
         Logger.warn("addSenderSecretMessage", "Bail Nai");
      }

   }

   @Override
   public void onClick(View view) {
      // Only the resend button id acts; clicks with any other id do nothing.
      switch(view.getId()) {
      case R.id.resendbutton:
         if(ChatConstants.hasPendingSend) {
            this.getCallback().onMessageSelected(this.getMessage());
         } else {
            // onResend receives getMessageType, not the message itself.
            this.getCallback().onResend(this.getMessageType());
         }
      default:
      }
   }
}
