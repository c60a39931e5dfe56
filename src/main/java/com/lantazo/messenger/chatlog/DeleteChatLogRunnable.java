/*
 * Matches each log against the selected chat ids, skipping zero ids. Each matched conversation is
 * deleted from local storage and from the unread counter, followed by one batched
 * ChatManager.deleteConversation call. Logs whose getUnreadCount is 21 are treated as groups, and
 * all others as one-to-one chats. Selected ids are cleared afterwards, and the dialog runnable is
 * posted even when nothing was selected.
 */
package com.lantazo.messenger.chatlog;

import com.lantazo.imsdk.ConversationDTO;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.util.Logger;

import java.util.ArrayList;

// Deletes the selected conversations off the UI thread, then dismisses the progress dialog on it
class DeleteChatLogRunnable implements Runnable {
	final ChatLogListAdapter adapter;

	DeleteChatLogRunnable(ChatLogListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Reset first so the flag reflects only this run. It becomes true on tablets once any log
		// is deleted.
		adapter.fragmentShown = false;
		if (adapter.selectedPacketIds != null && adapter.selectedPacketIds.size() != 0) {
			ArrayList<ConversationDTO> conversations = new ArrayList<>();
			ArrayList<Integer> integers = new ArrayList<>();
			// Walking logs from the end collects indices in descending order: chat ids 7, 9, 12
			// with 12 and 7 selected give indices 2, then 0. The inner break adds each log only
			// once, even if its id is selected twice.
			for (int i = adapter.logs.size() - 1; i >= 0; i--) {
				for (int j = adapter.selectedPacketIds.size() - 1; j >= 0; j--) {
					long selectPId = adapter.selectedPacketIds.get(j);
					long dbId = adapter.logs.get(i).getChatId();
					if (0 != selectPId && 0 != dbId && dbId == selectPId) {
						integers.add(i);
						break;
					}
				}
			}

			for (int i : integers) {
				ChatItem logDto = adapter.logs.get(i);
				ConversationDTO conversation = new ConversationDTO();

				// Group conversations carry type 4 and the group id; all others carry type 3 and
				// the friend id.
				if (logDto.getUnreadCount() == 21) {
					conversation.setConversationType(4);
					conversation.setGroupId(logDto.getChatId());

					ChatSmsDatabase.getInstance().deleteGroupChatsByTag(logDto.getChatId());
					ChatCounter.getInstance().removeCount(logDto.getChatId());

				} else {
					conversation.setConversationType(3);
					conversation.setFriendId(logDto.getChatId());
					ChatSmsDatabase.getInstance().deleteFriendHistory(logDto.getChatId());
					ChatCounter.getInstance().removeCount(logDto.getChatId());

				}
				if (adapter.tablet) {
					adapter.fragmentShown = true;
					Logger.debug("GALLERY_IMAGE", "fragmentON");
				}

				conversations.add(conversation);
			}
			ChatManager.getInstance().deleteConversation(conversations);
			adapter.selectedPacketIds.clear();
		}

		adapter.activity.runOnUiThread(new DismissDialogRunnable(this));
	}

}
