package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.common.MessageViewHolder;

/**
 * Text bubble. It shows the raw getJsonData() string in groupMessage.
 */
public class TextMessageViewCreator extends MessageItem {
   private int viewType2 = 10;

   @Override
   public int getOffset() {
      return this.viewType2;
   }

   @Override
   public void bindItem(MessageViewHolder holder, View view) {
      // 0 is View.VISIBLE.
      holder.groupMessage.setVisibility(0);
      holder.groupMessage.setText(this.getMessage().getJsonData());
   }
}
