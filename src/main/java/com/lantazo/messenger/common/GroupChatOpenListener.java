/*
 * Click handler for the group chat screen that posts a GroupChatOpenTask to the activity's UI
 * thread. It keeps the fragment, clicked message, selection layout and item vector in fields for
 * that task to read.
 */
package com.lantazo.messenger.common;

import android.view.View;
import android.widget.RelativeLayout;

import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.model.ChatMessage;

import java.util.Vector;

final class GroupChatOpenListener implements View.OnClickListener {
   final GroupChatFragment fragment;
   final ChatMessage message;
   final RelativeLayout layout;
   final Vector items;

   GroupChatOpenListener(GroupChatFragment fragment, ChatMessage message, RelativeLayout layout, Vector items) {
      this.fragment = fragment;
      this.message = message;
      this.layout = layout;
      this.items = items;
   }

   @Override
   public void onClick(View view) {
      this.fragment.getActivity().runOnUiThread(new GroupChatOpenTask(this));
   }
}
