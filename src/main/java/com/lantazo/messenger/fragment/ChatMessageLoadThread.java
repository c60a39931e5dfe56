/*
 * Background loader behind the single-friend swipe refresh. It pages older messages by moving
 * chat.loadOffset and chat.loadCount, which it shares with the fragment, and pushes the rows into
 * ChatQueueManager. It reports the friend's seenable rows through handleSpecialMessage and ends by
 * posting one UI runnable, chosen by the result and the block state.
 */
package com.lantazo.messenger.fragment;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.ringlite.App;

import java.util.ArrayList;
import java.util.Vector;

public class ChatMessageLoadThread extends Thread {

    final SingleFriendChatFragment chat;

    public ChatMessageLoadThread(SingleFriendChatFragment chp) {
        chat = chp;
    }

    public void run() {
        ArrayList<com.lantazo.messenger.model.ChatMessage> seenTargets;
        try {
            // Pages backwards by at most 10: loadOffset is lowered first and then used as the
            // start. With 23 left, the runs load offset 13 count 10, then 3 and 10, then 0 and 3;
            // at 0 or below no query runs and pendingWrappers stays as the last run left it.
            if (chat.loadOffset >= 10) {
                chat.loadCount = 10;
                chat.loadOffset -= 10;
                chat.pendingWrappers = chat.chatDataManager
                        .getFriendChatHistory(chat.lastMessageTime, chat.loadOffset,
                                chat.loadCount, chat, chat, chat.chatHelper.isSelectionMode());
            } else if (chat.loadOffset < 10 && chat.loadOffset > 0) {
                chat.loadCount = chat.loadOffset;
                chat.loadOffset = 0;
                chat.pendingWrappers = chat.chatDataManager
                        .getFriendChatHistory(chat.lastMessageTime, chat.loadOffset,
                                chat.loadCount, chat, chat, chat.chatHelper.isSelectionMode());
            }
            // The list is created once and registered with ChatQueueManager at the same moment, so
            // both hold the same Vector.
            if (chat.chatItems == null) {
                chat.chatItems = new Vector<>();
                ChatQueueManager.getInstance().setChatItems(chat.chatItems);
            }
            seenTargets = new ArrayList<>();
            if (chat.pendingWrappers != null && chat.pendingWrappers.size() > 0) {
                // Walks from last to first. A row is a seen target only when its getServerTime()
                // equals chat.lastMessageTime, getHeight() is not 3, getWidth() is not 1 and
                // isSeenableType accepts it.
                for (int i = chat.pendingWrappers.size() - 1; i >= 0; i--) {
                    ChatQueueManager.getInstance().enqueueSort(chat.pendingWrappers.elementAt(i));
                    com.lantazo.messenger.model.ChatMessage chatMessage = chat.pendingWrappers.get(i).getMessage();
                    if (chatMessage.getServerTime() == chat.lastMessageTime && chatMessage.getHeight() != 3) {
                        if (chatMessage.getWidth() != 1 && chat.isSeenableType(chatMessage)) {
                            seenTargets.add(chatMessage);
                        }
                    }
                }
                ChatQueueManager.getInstance().requestRefresh();
                if (seenTargets.size() > 0) {
                    // The container holds my user id in setServerTime and chat.lastMessageTime in
                    // setTimestamp, with the targets as its replies.
                    com.lantazo.messenger.model.ChatMessage messageContainer = new com.lantazo.messenger.model.ChatMessage();
                    messageContainer.setServerTime(UserSession.getInstance(App.getAppContext()).getMyUserId());
                    messageContainer.setTimestamp(chat.lastMessageTime);
                    messageContainer.setReplies(seenTargets);
                    chat.handleSpecialMessage(messageContainer);
                }
                chat.pendingWrappers.clear();
                chat.getActivity().runOnUiThread(new ChatLoadDoneRunnable(this));
            } else if (!chat.blockBanner.isBlockByMe() && !chat.blockBanner.isBlockedByFriend()) {
                ChatMessageSender.sendReadTime(chat.lastMessageTime);
                chat.getActivity().runOnUiThread(new ChatLoadEmptyRunnable(this));
            } else {
                chat.getActivity().runOnUiThread(new AccessDeniedHandler(this));
            }
        } catch (Exception e) {
            // Any exception hands over to RefreshStopper on the UI thread while the activity is attached.
            android.app.Activity activity = chat.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new RefreshStopper(this));
            }
        }
    }
}
