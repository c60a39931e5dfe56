/*
 * Click handler for the select-all control on the single-friend chat screen. It compares the
 * number of chat items with the size of the fragment's chatMessages list. When they are equal,
 * every message is unpinned and the selection layout is cleared. Otherwise each item's message is
 * added to chatMessages if missing and pinned, the count label shows the item total, four action
 * icons are hidden, and fragment.onActionFinished is called.
 */
package com.lantazo.messenger.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;

import java.util.Iterator;
import java.util.Vector;

final class SelectAllListener implements View.OnClickListener {
   final Vector items;
   final SingleFriendChatFragment fragment;
   final RelativeLayout layout;
   final TextView countView;
   final ImageView firstIcon;
   final ImageView secondIcon;
   final ImageView thirdIcon;
   final ImageView fourthIcon;

   SelectAllListener(Vector items, SingleFriendChatFragment fragment, RelativeLayout layout, TextView countView, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon) {
      this.items = items;
      this.fragment = fragment;
      this.layout = layout;
      this.countView = countView;
      this.firstIcon = firstIcon;
      this.secondIcon = secondIcon;
      this.thirdIcon = thirdIcon;
      this.fourthIcon = fourthIcon;
   }

   @Override
   public void onClick(View view) {
      // The size is read once and serves as the comparison value, the loop bound and the label
      // text.
      int size = this.items.size();
      // Everything already selected: the button acts as deselect-all
      if(size == this.fragment.chatMessages.size()) {
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            ChatItem item = (ChatItem)iterator.next();
            item.getMessage().setPinned(false);
         }

         ChatSelectionHelper.clearSingleSelection(this.fragment, this.layout);
      } else {
         for(int index = 0; index < size; ++index) {
            ChatMessage message = ((ChatItem)this.items.get(index)).getMessage();
            // The contains check keeps duplicates out of chatMessages. For example, 3 items with 1
            // already selected add 2 messages and the label shows 3.
            if(!this.fragment.chatMessages.contains(message)) {
               this.fragment.chatMessages.add(message);
            }

            message.setPinned(true);
         }

         // Concatenating with an empty string turns the int into text; the label shows the item
         // count, not chatMessages.size().
         this.countView.setText(size + "");
         // The four action icons are hidden while all items are selected.
         this.firstIcon.setVisibility(View.GONE);
         this.secondIcon.setVisibility(View.GONE);
         this.thirdIcon.setVisibility(View.GONE);
         this.fourthIcon.setVisibility(View.GONE);
         this.fragment.onActionFinished();
      }

   }
}
