/*
 * Opens a tapped group from the group list. On tablets it builds a chat item with fixed values,
 * dispatches it through the activity registry and closes the list. On phones it starts the group
 * chat from the list activity.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;

import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.chatlog.ChatItem;
import com.lantazo.messenger.events.ActivityRegistry;
import com.lantazo.messenger.groupchat.model.GroupInfo;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;
import com.lantazo.contacts.db.UserSession;

class GroupListJoinClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final GroupInfo item;

    GroupListJoinClickListener(GroupListAdapter adapter, GroupInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Read from a resource boolean, so the branch follows the device configuration.
        boolean isTablet = App.getContext().getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            ChatItem chatItem = new ChatItem();
            chatItem.setChatId(item.getGroupId());
            // The current user's id string must parse as a long, or parseLong throws here.
            chatItem.setFriendId(Long.parseLong(UserSession.getInstance(App.getContext()).getUserIdString()));
            chatItem.setTimestamp(System.currentTimeMillis());
            // Item type, status, unread count and the dispatch code 1028 are fixed values read by
            // other code; the timestamp is the click time.
            chatItem.setItemType(10);
            chatItem.setStatus(2);
            chatItem.setMessage(App.getContext().getString(R.string.chat_no_message));
            chatItem.setUnreadCount(21);
            chatItem.setConversationId("" + item.getGroupId());
            Logger.log("onFakeLogGenerate", "on click " + isTablet + ":" + item.getGroupId());
            ActivityRegistry.getInstance().dispatch(1028, chatItem);
            // GroupListActivity.instance must be set when either branch runs.
            GroupListActivity.instance.finish();
        } else {
            ChatNavigator.startGroupChat(GroupListActivity.instance, item.getGroupId(), false);
        }
    }
}
