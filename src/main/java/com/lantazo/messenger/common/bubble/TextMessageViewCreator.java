/*
 * Message item that shows a group message as plain text: bindItem makes the holder's groupMessage
 * view visible and sets its text to the raw getJsonData string. getOffset reports 10.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;

public class TextMessageViewCreator extends MessageItem {
   private int offset = 10;

   @Override
   public int getOffset() {
      return this.offset;
   }

   @Override
   public void bindItem(MessageViewHolder holder, View view) {
      holder.groupMessage.setVisibility(View.VISIBLE);
      holder.groupMessage.setText(this.getMessage().getJsonData());
   }
}
