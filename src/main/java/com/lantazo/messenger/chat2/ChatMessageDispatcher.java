/*
 * Takes the replies of an original message and handles each reply whose local or server timestamp
 * equals the given timestamp. For such a reply it queues a new chat row on the shared
 * ChatQueueManager, or, when the row vector is null, tells the fragment the chat has started.
 * Replies already present in chatItems are skipped. A refresh is requested once after the loop
 * whenever there was at least one reply, even if nothing was queued.
 */
package com.lantazo.messenger.chat2;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.ringlite.App;

import java.util.ArrayList;
import java.util.Vector;

public class ChatMessageDispatcher {


    public static void forwardMessages(long timestamp, com.lantazo.messenger.model.ChatMessage originalMessage, Vector<com.lantazo.messenger.common.ChatItem> chatItems, SingleFriendChatFragment fragment, ChatHistoryAdapter chatHistoryAdapter) {
        ArrayList<com.lantazo.messenger.model.ChatMessage> messages = originalMessage.getReplies();
        // A null or empty reply list does nothing at all, not even a refresh.
        if(messages != null && messages.size() > 0){
            for (com.lantazo.messenger.model.ChatMessage chatMessage : messages) {

                if (timestamp == chatMessage.getTimestamp() || timestamp == chatMessage.getServerTime()) {

                    if (chatItems != null) {
                        if (!com.lantazo.messenger.common.ChatUtils.containsMessage(chatItems, chatMessage)) {
                            com.lantazo.messenger.common.ChatItem item = null;
                            // With a width of 0, a row is built only when getServerTime differs
                            // from the session user id. Any other width always builds one, using
                            // the adapter's current selection mode.
                            if (chatMessage.getWidth() == 0) {
                                if (chatMessage.getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {

                                    item = com.lantazo.messenger.common.ChatUserVectorCreator.makeFriendChatMessage(chatMessage, fragment, fragment, chatHistoryAdapter.isSelectionMode());
                                }
                            } else {
                                item = com.lantazo.messenger.common.ChatUserVectorCreator.makeFriendChatMessage(chatMessage, fragment, fragment, chatHistoryAdapter.isSelectionMode());
                            }
                            // A null item means the width-0 condition failed, and nothing is
                            // queued for it.
                            if (item != null) {
                                ChatQueueManager.getInstance().enqueueSort(item);
                            }

                        }
                    } else {
                        fragment.onChatStart();
                    }
                }

            }

            ChatQueueManager.getInstance().requestRefresh();
        }


    }


}
