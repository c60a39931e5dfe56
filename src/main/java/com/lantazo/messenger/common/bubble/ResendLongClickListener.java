/*
 * Long-click handler for the resend button that selects the owner's message through its callback
 * and returns true, which consumes the long press.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class ResendLongClickListener implements View.OnLongClickListener {
   final SenderMessageViewCreator owner;

   ResendLongClickListener(SenderMessageViewCreator owner) {
      this.owner = owner;
   }

   @Override
   public boolean onLongClick(View view) {
      this.owner.getCallback().onMessageSelected(this.owner.getMessage());
      return true;
   }
}
