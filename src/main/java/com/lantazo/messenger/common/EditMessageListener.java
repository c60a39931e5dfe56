/*
 * Click handler that starts editing one message. It unpins the message, loads its getJsonData text
 * with outer whitespace trimmed into the RingIdEditText through setTextForEditable, stores 2 in
 * the fragment's currentPage field, and then clears the selection layout.
 */
package com.lantazo.messenger.common;

import android.view.View;
import android.widget.RelativeLayout;

import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;

final class EditMessageListener implements View.OnClickListener {
   final ChatMessage message;
   final RingIdEditText editText;
   final SingleFriendChatFragment fragment;
   final RelativeLayout layout;

   EditMessageListener(ChatMessage message, RingIdEditText editText, SingleFriendChatFragment fragment, RelativeLayout layout) {
      this.message = message;
      this.editText = editText;
      this.fragment = fragment;
      this.layout = layout;
   }

   @Override
   public void onClick(View view) {
      this.message.setPinned(false);
      this.editText.setTextForEditable(this.message.getJsonData().trim());
      this.fragment.currentPage = 2;
      ChatSelectionHelper.clearSingleSelection(this.fragment, this.layout);
   }
}
