package com.lantazo.messenger.fragment;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatMessageSender;
import com.lantazo.ringlite.App;
import com.lantazo.util.NetworkUtils;

import java.util.ArrayList;

class ChatMessageSortRunnable
        implements Runnable {

    final SingleFriendChatFragment chat;

    ChatMessageSortRunnable(SingleFriendChatFragment chp) {
        chat = chp;
    }

    /**
     * One pass over chatItems. It builds rows to reload, seenable messages reported in a container
     * addressed from me to the friend, and ids passed to sendSeenPacket.
     */
    public void run() {
        ArrayList<com.lantazo.messenger.model.ChatMessage> loadedMessages = new ArrayList<>();
        ArrayList completedDownloads = new ArrayList<>();
        ArrayList toBeSeenIds = new ArrayList<>();
        if (chat.chatItems != null && chat.chatItems.size() > 0) {
            int totalChatItems = chat.chatItems.size();
            for (int i = 0; i <= totalChatItems - 1; i++) {
                com.lantazo.messenger.model.ChatMessage chatMessage = chat.chatItems.get(i).getMessage();
                long friendId = chatMessage.getServerTime();
                // getServerTime() is compared as the sender id. A value of 0 matches neither
                // branch.
                if (friendId != 0L && friendId == chat.lastMessageTime) {
                    int type = chatMessage.getHeight();
                    // Type 105 rows are always removed from the list. The viewed packet and the
                    // database delete happen only with a network connection, so offline rows
                    // vanish from view but stay stored.
                    if (type == 105) {
                        if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                            if (chatMessage.getWidth() == 7 || chatMessage.getWidth() == 10 || chatMessage.getWidth() == 8 ||
                                    chatMessage.getWidth() == 9) {
                                ChatMessageSender.sendViewedPacket(chatMessage);
                            } else {
                                completedDownloads.add(chat.chatItems.get(i));
                                loadedMessages.add(chatMessage);
                            }

                            chat.chatDataManager.deleteMessage(chatMessage.getThumbnail(), chat.lastMessageTime);
                        }
                        chat.chatItems.remove(i);
                        // the list shrank: stay on this index and shorten the bound
                        i--;
                        totalChatItems--;
                    } else if (type == 3 || type != 3 && chatMessage.getWidth() == 1) {
                    } else {
                        // Rows of type 3, or with width 1, are left alone. Every other row is
                        // reloaded, and seenable ones are reported and set to 3.
                        if (chat.isSeenableType(chatMessage)) {
                            loadedMessages.add(chatMessage);
                            // Set after adding, so a later pass skips it through the type check.
                            chatMessage.setHeight(3);
                        }
                        completedDownloads.add(chat.chatItems.get(i));
                    }
                } else if (friendId != 0L && friendId == UserSession.getInstance(App.getAppContext()).getMyUserId()) {
                    // Own rows with sortOrder 1 are skipped. Heights 0 and 100 never yield an id.
                    // The third excluded height is 4 for widths 7 to 10 and 3 otherwise.
                    if (chatMessage.getSortOrder() != 1) {
                        if (chatMessage.getDuration() > 0) {
                            if (chatMessage.getWidth() == 8 || chatMessage.getWidth() == 9 || chatMessage.getWidth() == 7 ||
                                    chatMessage.getWidth() == 10) {
                                if (chatMessage.getHeight() != 4 && chatMessage.getHeight() != 0 && chatMessage.getHeight() != 100) {
                                    toBeSeenIds.add(chatMessage.getThumbnail());
                                }
                            } else if (chatMessage.getHeight() != 3 && chatMessage.getHeight() != 0 && chatMessage.getHeight() != 100) {
                                toBeSeenIds.add(chatMessage.getThumbnail());
                            }
                        } else if (chatMessage.getHeight() != 3 && chatMessage.getHeight() != 0 && chatMessage.getHeight() != 100) {
                            toBeSeenIds.add(chatMessage.getThumbnail());
                        }
                    }
                }
            }
        }
        // Reloading and reporting run after the loop, so removals inside it do not affect them.
        if (completedDownloads.size() > 0) {
            chat.loadMessages(completedDownloads);
        }
        if (loadedMessages.size() > 0) {
            com.lantazo.messenger.model.ChatMessage messageContainer = new com.lantazo.messenger.model.ChatMessage();
            messageContainer.setServerTime(UserSession.getInstance(App.getAppContext()).getMyUserId());
            messageContainer.setTimestamp(chat.lastMessageTime);
            messageContainer.setReplies(loadedMessages);
            chat.handleSpecialMessage(messageContainer);
        }
        if (toBeSeenIds.size() > 0) {
            chat.sendSeenPacket(toBeSeenIds, 100);
        }
    }
}
