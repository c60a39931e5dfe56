/*
 * Click handler that forwards any click to openImage on the ChatImageItem it was built with.
 */
package com.lantazo.messenger.common.bubble;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
   final ChatImageItem owner;

   ItemClickListener(ChatImageItem owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.openImage();
   }
}
