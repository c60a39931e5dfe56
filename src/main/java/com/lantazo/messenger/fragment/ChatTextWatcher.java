/*
 * Reacts to each edit of the group chat input. It may queue a list refresh, warns once the text
 * reaches 32000 characters and throttles typing notifications. It also swaps the send button with
 * the camera button depending on whether the text is empty.
 */
package com.lantazo.messenger.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.groupchat.data.GroupChatQueueManager;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;

class ChatTextWatcher implements TextWatcher {
  final GroupChatFragment fragment;
  
  ChatTextWatcher(GroupChatFragment fragment) {
    this.fragment = fragment;
  }
	
  @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
  
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	


	@Override
	public void afterTextChanged(Editable s) {
	  try {
	    // When updateSelection(false, ...) returns true, an item with position 7 is queued and a
	    // refresh is scheduled.
	    if (GroupChatQueueManager.getInstance().updateSelection(false, new ChatItem())) {
  	      ChatItem item = new ChatItem();
  	      item.setPosition(7);
  	      GroupChatQueueManager.getInstance().addToUpdateQueue(item);
  	      GroupChatQueueManager.getInstance().scheduleRefresh();
	    }
	    
	    int length = s.length();
	    // At or above the limit, only the warning is shown, and the buttons and typing state stay
	    // as they were.
	    if (length >= 32000) {
	      AppUtils.showToast(App.getAppContext(), fragment.getString(R.string.chat_exceed_character_text));
	    } else if (length > 0) {
	      // A typing packet goes out on the first character, or after the length moves by 5 in
	      // either direction. For example, from 10, typing up to 14 sends nothing, while 15 sends
	      // a packet and stores 15.
	      if (length == 1 || Math.abs(length - fragment.lastTextLength) >= 5) {
	        fragment.lastTextLength = length;
	        ChatManager.getInstance().sendGroupTypingPacket(GroupChatFragment.tId);
	      }
	      fragment.sendButton.setVisibility(View.VISIBLE);
	      fragment.cameraButton.setVisibility(View.GONE);
	      fragment.emoticonKeyboardButton2.setVisibility(View.GONE);
	    } else {
	      fragment.sendButton.setVisibility(View.GONE);
	      // The camera button shares a slot with emoticonKeyboardButton2, so the camera returns
	      // only if that button is hidden.
	      if (fragment.emoticonKeyboardButton2.getVisibility() != View.VISIBLE) {
	        fragment.cameraButton.setVisibility(View.VISIBLE);
	      }
	    }
	  } catch (Exception e) {
        e.printStackTrace();
      }
      
	}
}
