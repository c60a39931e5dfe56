/*
 * Handles a tap on a chat log row. Outside selection mode it clears the row's unread count and
 * opens the chat. Muted rows first send a read time and open one second later through a delayed
 * runnable; other rows open at once, in the secondary container on tablets or as a new screen on
 * phones. In selection mode, or with everything selected, the tap toggles the row instead.
 */
package com.lantazo.messenger.chatlog;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.messenger.chat2.ChatNavigator;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

class LogClickListener implements View.OnClickListener {
	final ChatItem item;
	final ChatHistoryViewHolder holder;
	final long packetId;
	final int position;
	final ChatLogListAdapter adapter;

	LogClickListener(ChatLogListAdapter adapter, ChatItem item, ChatHistoryViewHolder holder, long packetId, int position) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
		this.packetId = packetId;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive while the view is not in the pressed state are ignored.
		if (v.isPressed()) {
			Logger.debug("ChatLogListRecyclerViewAdapter", "isEdit:" + adapter.editMode);
			if (!adapter.editMode && !adapter.allSelected) {
				// Only values 20 and 21 are handled. Rows the adapter binds with 22 do nothing
				// here outside selection mode.
				switch (item.getUnreadCount()) {
					case 20:    // single chat
					{
						if (ChatCounter.getInstance().hasCount(packetId)) {
							ChatCounter.getInstance().removeCount(packetId);
						}
						if (item.isMuted()) {
							ChatMessageSender.sendReadTime(packetId);
							// The Handler is created on the tapping thread, so the delayed open
							// runs there one second after sendReadTime was called.
							new Handler().postDelayed(new DelayedSingleChatOpenRunnable(this), 1 * 1000);
						} else {
							if (adapter.tablet) {
								adapter.hoverPacketId = packetId;
								Logger.debug("ChatLogListRecyclerViewAdapter", "onClick>>>position:"
									+ position
									+ ":hoverPacketId:"
									+ adapter.hoverPacketId
									+ ":"
									+ packetId);
								adapter.notifyDataSetChanged();
								// This already runs on the UI thread, so runOnUiThread swaps the
								// fragment right away, after notifyDataSetChanged has requested
								// the hover redraw.
								adapter.activity.runOnUiThread(new ShowSingleChatFromHoverRunnable(this));
							} else {

								// On phones the chat screen is given the name currently displayed
								// in the row.
								ChatNavigator.startSingleFriendChat(adapter.activity, packetId, holder.userName.getText()
									.toString(), false, false);
							}
						}
						break;
					}
					case 21:    // group chat
					{
						if (ChatCounter.getInstance().hasCount(packetId)) {
							ChatCounter.getInstance().removeCount(packetId);
						}
						if (item.isMuted()) {

							GroupChatDao groupDao = new GroupChatDao();
							Logger.debug("ChatLogListRecyclerViewAdapter", "group");
							// A muted group whose tag is missing locally gets a short toast and is
							// not opened.
							if (groupDao.hasTag(packetId)) {
								ChatMessageSender.sendReadTimeQueued(packetId);
								new Handler().postDelayed(new DelayedGroupChatOpenRunnable(this), 1 * 1000);
							} else {
								Toast.makeText(adapter.activity, adapter.activity.getString(R.string.chat_group_not_exist),
									Toast.LENGTH_SHORT).show();
							}
						} else {
							if (adapter.tablet) {
								adapter.hoverPacketId = packetId;
								Logger.debug("ChatLogListRecyclerViewAdapter", "onClick>>>position:"
									+ position
									+ ":hoverPacketId:"
									+ adapter.hoverPacketId
									+ ":"
									+ packetId);
								adapter.notifyDataSetChanged();
								adapter.activity.runOnUiThread(new ShowGroupChatFromHoverRunnable(this));
							} else {
								ChatNavigator.startGroupChat(adapter.activity, packetId, false);
							}

						}
						break;
					}
				}
			} else {

				adapter.toggleSelection(item, holder.itemView, holder.checkBox);
			}
		}
	}
}
