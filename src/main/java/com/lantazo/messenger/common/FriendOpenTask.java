/*
 * Runnable that opens a ChatInfoDialogFragment for the message held by its FriendOpenListener. It
 * clears the fragment's selection, turns selection mode on, and packs three message values into
 * the dialog's argument bundle. It then hands the dialog the matching ChatItem and shows it
 * through the activity's support fragment manager.
 */
package com.lantazo.messenger.common;

import android.os.Bundle;

import com.lantazo.messenger.chat2.ChatInfoDialogFragment;

import java.util.Iterator;

class FriendOpenTask implements Runnable {
   final FriendOpenListener owner;

   FriendOpenTask(FriendOpenListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.fragment.clearSelection();
      this.owner.fragment.setSelectionMode(true);
      ChatInfoDialogFragment dialog = new ChatInfoDialogFragment();
      Bundle bundle = new Bundle();
      // Keys and getters do not pair by name: friendId receives getTimestamp, timeout receives
      // getReadTime, and packet_id receives getThumbnail.
      bundle.putLong("friendId", this.owner.message.getTimestamp());
      bundle.putLong("timeout", this.owner.message.getReadTime());
      bundle.putString("packet_id", this.owner.message.getThumbnail());
      dialog.setArguments(bundle);
      Iterator iterator = this.owner.items.iterator();

      // Hand the dialog the list item that holds the clicked message
      while(iterator.hasNext()) {
         ChatItem item = (ChatItem)iterator.next();
         // The match is by reference (==), so an item must hold the same ChatMessage instance; if
         // none matches, the dialog is shown without setDependencies being called.
         if(item.getMessage() == this.owner.message) {
            dialog.setDependencies(item, this.owner.fragment, this.owner.fragment.getContext());
            break;
         }
      }

      dialog.show(this.owner.fragment.getActivity().getSupportFragmentManager(), (String)null);
   }
}
