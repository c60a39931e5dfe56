/*
 * Click handler for an image message's text view. While ChatConstants.hasPendingSend is set, a
 * click selects the message through the owner's view holder; otherwise it calls the owner's
 * openMessage.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

import com.lantazo.messenger.chat2.ChatConstants;

class ImageClickListener implements View.OnClickListener {
   final ImageMessageViewCreator owner;

   ImageClickListener(ImageMessageViewCreator owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      if(ChatConstants.hasPendingSend) {
         this.owner.getViewHolder().onMessageSelected(this.owner.getMessage());
      } else {
         this.owner.openMessage();
      }

   }
}
