/*
 * Watches the message input. While neither side has blocked, it lets ChatQueueManager update its
 * selection state, throttles typing packets to the friend, and swaps the send and camera buttons
 * by text length. Only afterTextChanged does any work, and any exception there is printed and
 * swallowed.
 */
package com.lantazo.messenger.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

class SingleChatTextWatcher
        implements TextWatcher {

    final SingleFriendChatFragment chat;

    SingleChatTextWatcher(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        int length;
        try {
            Logger.debug("SingleFriendChatActivity", (new StringBuilder()).append("afterTextChanged").append(chat.blockBanner.isBlockByMe()).append(":").append(chat.blockBanner.isBlockedByFriend()).toString());
            if (!chat.blockBanner.isBlockByMe() && !chat.blockBanner.isBlockedByFriend()) {
                Logger.debug("SingleFriendChatActivity", "afterTextChanged>>>>send typing packet");
                // When updateSelection reports a change, an item with position 7 is queued and a
                // refresh is requested.
                if (ChatQueueManager.getInstance().updateSelection(false, new ChatItem())) {
                    ChatItem chatItem = new ChatItem();
                    chatItem.setPosition(7);
                    ChatQueueManager.getInstance().enqueueUpdate(chatItem);
                    ChatQueueManager.getInstance().requestRefresh();
                }
                length = editable.length();
                // At 32000 characters or more, only a toast is shown; typing packets and button
                // changes are skipped.
                if (length >= 32000) {
                    AppUtils.showToast(App.getAppContext(), chat.getString(R.string.chat_exceed_character_text));
                    return;
                }
                if (length <= 0) {
                    chat.sendButton.setVisibility(View.GONE);
                    // The camera button comes back only if the second emoticon keyboard button is
                    // not visible.
                    if (chat.emoticonKeyboardButton2.getVisibility() != View.VISIBLE) {
                        chat.cameraButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A typing packet goes out on the first character, or when the length has
                    // moved by at least 5 from the last sent length. Example: it is sent at length
                    // 1, not at 2 to 5, again at 6, and again after deleting back to 1.
                    if (Math.abs(length - chat.lastTextLength) >= 5 || length == 1) {
                        chat.lastTextLength = length;

                        ChatManager.getInstance().sendFriendTypingPacket(chat.lastMessageTime);
                    }
                    chat.sendButton.setVisibility(View.VISIBLE);
                    chat.cameraButton.setVisibility(View.GONE);
                    chat.emoticonKeyboardButton2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
