/*
 * Handles a tap on a row's avatar, only while the view is pressed. For a one-to-one row (20) it
 * opens the contact's profile if one is found. For a group row (21) it opens the group settings
 * screen, passing the chat id as the tid extra with request code 1017, but only when the stored
 * group has zero members. Other taps do nothing.
 */
package com.lantazo.messenger.chatlog;

import android.content.Intent;
import android.view.View;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class LogItemClickListener implements View.OnClickListener {
	final ChatItem item;
	final long packetId;
	final ChatLogListAdapter adapter;

	LogItemClickListener(ChatLogListAdapter adapter, ChatItem item, long packetId) {
		this.adapter = adapter;
		this.item = item;
		this.packetId = packetId;
	}

	@Override
	public void onClick(View v) {
		if (v.isPressed()) {

			if (item.getUnreadCount() == 20) {
				Profile profile = MediaHelper.getContact(packetId);
				if (profile != null) {
					Logger.debug("ChatLogListRecyclerViewAdapter", "onItemClick>>>" + packetId);
					MediaHelper.openFriendProfile(adapter.activity, profile);
				}
			} else if (item.getUnreadCount() == 21) {
				if (new GroupChatDao().getTag(packetId).getMemberCount() == 0) {
					Intent intent = new Intent(adapter.activity, GroupChatSettingsActivity.class);
					intent.putExtra("tid", packetId);
					adapter.activity.startActivityForResult(intent, 1017);
					adapter.activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
				}
			}
		}
	}
}
