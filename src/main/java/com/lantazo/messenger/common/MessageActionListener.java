/*
 * Click handler that calls deleteChatMessage on the single-friend chat fragment, passing null for
 * both the Context and the ChatMessage arguments.
 */
package com.lantazo.messenger.common;

import android.content.Context;
import android.view.View;

import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;

final class MessageActionListener implements View.OnClickListener {
   final SingleFriendChatFragment fragment;

   MessageActionListener(SingleFriendChatFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.deleteChatMessage((Context)null, (ChatMessage)null);
   }
}
