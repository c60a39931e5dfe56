/*
 * Handles a tap on a contact row of the empty-chat list, where what happens depends on the device
 * class. On a tablet it builds a ChatItem for the friend and dispatches it through
 * ActivityRegistry. On other devices it asks ChatNavigator to open a one-to-one chat with that
 * friend. The adapter's activity supplies the context in both cases.
 */
package com.lantazo.messenger.chatlog;

import android.view.View;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

class ChatItemClickListener implements View.OnClickListener {
    final NoChatAdapter adapter;
    final long friendId;
    final String friendName;

    ChatItemClickListener(NoChatAdapter noChatAdapter, long friendId, String name) {
        adapter = noChatAdapter;
        this.friendId = friendId;
        this.friendName = name;
    }

    @Override
    public void onClick(View v) {
        // The tablet check reads a boolean resource, so the choice follows whichever resource set
        // Android selects for the device's configuration.
        if (App.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
            ChatItem chatItem = new ChatItem();
            chatItem.setChatId(friendId);
            chatItem.setFriendId(friendId);
            chatItem.setTimestamp(System.currentTimeMillis());
            chatItem.setItemType(10);
            chatItem.setStatus(2);
            chatItem.setMessage(adapter.activity.getString(R.string.chat_no_message));
            chatItem.setUnreadCount(20);
            // Concatenating with an empty string turns the long id into its decimal text, so
            // friend 42 gives conversation id "42".
            chatItem.setConversationId("" + friendId);
            chatItem.setName(friendName);
            ActivityRegistry.getInstance().dispatch(1027, chatItem);
        } else {
            // Both trailing flags are passed as false.
            ChatNavigator.startSingleFriendChat(adapter.activity, friendId, friendName, false, false);
        }
    }
}
