/*
 * Runnable that shows a GroupChatInfoDialogFragment for one group message. It first unpins the
 * message, clears the group selection layout and calls setBlocked(true) on the fragment. It then
 * fills the argument bundle, wires the dialog to the matching ChatItem and shows it with the
 * activity's support fragment manager.
 */
package com.lantazo.messenger.common;

import android.os.Bundle;

import com.lantazo.messenger.groupchat.activity.GroupChatInfoDialogFragment;

import java.util.Iterator;

class GroupChatOpenTask implements Runnable {
   final GroupChatOpenListener owner;

   GroupChatOpenTask(GroupChatOpenListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.message.setPinned(false);
      ChatSelectionHelper.clearGroupSelection(this.owner.fragment, this.owner.layout);
      this.owner.fragment.setBlocked(true);
      GroupChatInfoDialogFragment dialog = new GroupChatInfoDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putString("packet_id", this.owner.message.getThumbnail());
      // Here friendId takes getMessageId, whereas FriendOpenTask stores getTimestamp under the
      // same key.
      bundle.putLong("friendId", this.owner.message.getMessageId());
      bundle.putLong("timeout", this.owner.message.getReadTime());
      dialog.setArguments(bundle);
      Iterator iterator = this.owner.items.iterator();

      // Hand the dialog the list item that holds the clicked message
      while(iterator.hasNext()) {
         ChatItem item = (ChatItem)iterator.next();
         // The comparison is by reference; with no match, setup is never called before show.
         if(item.getMessage() == this.owner.message) {
            dialog.setup(item, this.owner.fragment);
            break;
         }
      }

      dialog.show(this.owner.fragment.getActivity().getSupportFragmentManager(), (String)null);
   }
}
