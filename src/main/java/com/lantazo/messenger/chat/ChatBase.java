/*
 * Handles an incoming chat message: openChat records the chat type, gives the chat a notification
 * id in the shared MessageCache.unreadCounts map, decides whether to notify, saves the message
 * through ChatSmsDatabase and then notifies listeners. Friend chats are keyed by the message's
 * server time and group chats by its message id. The same key is used to register, look up and
 * cancel the notification. Because chatType is only set in openChat, the registration and
 * notification methods must run after it.
 */
package com.lantazo.messenger.chat;

import android.app.NotificationManager;
import android.content.Context;

import com.lantazo.authserver.CommunicationProvider;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatConstants;
import com.lantazo.messenger.chat2.ChatUtils;
import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.data.GroupChatDao;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.LastSeenFormatter;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.prefs.ChatCounter;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.ActivityTracker;
import com.lantazo.util.Logger;

public class ChatBase {

    ChatMessage chatItem;
    private ChatSmsDatabase messageManager;

    private ChatType chatType;
    /**
     * Once the shared map holds more than this many entries, trimCache empties it, so ids restart
     * from 1.
     */
    private final int maxCacheSize = 500;
    /**
     * Read once per instance from resources; it selects the tablet branch of refreshNotifications.
     */
    boolean isTablet = App.getAppContext().getResources().getBoolean(R.bool.isTablet);

    public ChatBase(ChatMessage chatItem) {
        Logger.debug("ChatBase", "ChatBase:");
        this.chatItem = chatItem;
        messageManager = ChatSmsDatabase.getInstance();
    }

    /*
     * Notification index cache per chat
     */
    protected void putCacheIndex(long k, Integer i) {
        // Maps a chat key to the id later passed to the system notification and to
        // NotificationManager.cancel; the map is static and shared by every instance.
        MessageCache.unreadCounts.put(k, i);
    }

    protected int getCacheIndex(long k) {
        // Unboxes the stored Integer, so a key that was never put throws NullPointerException;
        // callers put the key first.
        return MessageCache.unreadCounts.get(k);
    }

    protected boolean hasCacheIndex(long k) {
        return MessageCache.unreadCounts.containsKey(k);
    }

    protected void trimCache() {
        // The whole map is cleared rather than trimmed: at 501 entries it becomes empty, and the
        // next chats get ids from 1 again.
        if (MessageCache.unreadCounts != null && MessageCache.unreadCounts.size() > maxCacheSize)
            MessageCache.unreadCounts.clear();
    }

    protected int getCacheSize() {
        return MessageCache.unreadCounts.size();
    }
    ///////////////////////////////////////////////////

    public void openChat(ChatType chatType, String fragmentName, int notifyType) {
        this.chatType = chatType;
        // Notification work is skipped when the item's server time equals the signed-in user's id;
        // saving and the listener call still happen.
        if (chatItem.getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId()) {
            /**Register for notification*/
            registerChatIndex();
            refreshNotifications(fragmentName, chatItem);
        }

        /** Save the chat item */
        updateStatus(chatType);
        // notify others
        ChatUtils.notifyListeners(notifyType, chatItem);
    }

    public void registerChatIndex() {
        trimCache();
        long k;
        if (chatType == ChatType.FRIEND)
            k = chatItem.getServerTime();
        else
            k = chatItem.getMessageId();

        // An existing key keeps its id, and a new one gets size plus one. For example, with three
        // entries cached the new chat gets 4.
        if (!hasCacheIndex(k))
            putCacheIndex(k, getCacheSize() + 1);
    }

    public void updateStatus(ChatType chatType) {
        // Widths 7, 8, 9 and 10 force media type 1 before the item is saved; other widths leave it
        // unchanged.
        if (chatItem.getWidth() == 10
                || chatItem.getWidth() == 7
                || chatItem.getWidth() == 9
                || chatItem.getWidth() == 8)
            chatItem.setMediaType(1);

        dispatchToManager(messageManager, chatItem, chatType);
    }

    /**
     * Uses the chatType field set by openChat, so calling this first throws NullPointerException
     * on chatType.equals.
     */
    public void refreshNotifications(String activityName, ChatMessage chatItem) {
        String currentActivity = ActivityTracker.getTopActivityName(App.getAppContext());
        Logger.debug("GALLERY_IMAGE", "currentActivity>>>" + currentActivity + "   " + activityName);
        // On a phone, if an activity other than activityName is on top, a notification is always
        // shown. If that activity is on top, a friend message notifies only when
        // LastSeenFormatter.lastSeenTime differs from its server time, and a group message only
        // when GroupChatFragment.tId differs from its message id; a locked or off screen notifies
        // anyway.
        if (!isTablet) {//for phone
            if (!currentActivity.equalsIgnoreCase(activityName)) {
                if (chatType.equals(ChatType.FRIEND)) {
                    showFriendNotification();
                } else {
                    showGroupNotification();
                }
            } else {
                if (chatType.equals(ChatType.FRIEND)) {
                    if (LastSeenFormatter.lastSeenTime != chatItem.getServerTime() || MediaHelper.isScreenLockedOrOff()) {
                        showFriendNotification();
                    }
                } else {
                    if ((GroupChatFragment.tId != chatItem.getMessageId()) || MediaHelper.isScreenLockedOrOff()) {
                        showGroupNotification();
                    }
                }
            }
        } else {//for tablet
            // On a tablet the same rules apply, with LastSeenFormatter.showOnline replacing the
            // top-activity check; when it is false every message notifies.
            Logger.debug("GALLERY_IMAGE", ">>>" + LastSeenFormatter.showOnline);
            if (!LastSeenFormatter.showOnline) {
                if (chatType.equals(ChatType.FRIEND)) {
                    showFriendNotification();
                } else {
                    showGroupNotification();
                }
            } else {
                if (chatType.equals(ChatType.FRIEND)) {
                    Logger.debug("GALLERY_IMAGE", "single>>>" + LastSeenFormatter.lastSeenTime + "  " + chatItem.getServerTime());
                    if (LastSeenFormatter.lastSeenTime != chatItem.getServerTime() || MediaHelper.isScreenLockedOrOff()) {
                        showFriendNotification();
                    }
                } else {
                    Logger.debug("GALLERY_IMAGE", "group>>>" + GroupChatFragment.tId + "  " + chatItem.getMessageId());
                    if ((GroupChatFragment.tId != chatItem.getMessageId()) || MediaHelper.isScreenLockedOrOff()) {
                        showGroupNotification();
                    }
                }
            }
        }
    }

    private void showGroupNotification() {
        final long chatId = chatItem.getMessageId();
        // When the item is not enabled, ChatConstants.pendingUpload is set and this group already
        // has an id, the notification with that id is cancelled, the group is dropped from
        // pendingByUser and the flag is cleared. The id stays in the map, so a new notification
        // reuses it.
        if (chatItem.isEnabled() == false && ChatConstants.pendingUpload && MessageCache.unreadCounts.containsKey(chatId)) {//clean up the notification if exists
            NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            //Cancel the notification
            manager.cancel(MessageCache.unreadCounts.get(chatId));
            //remove the user
            MessageCache.pendingByUser.remove(chatId);
            ChatConstants.pendingUpload = false;
        }
        if (!hasCacheIndex(chatId)) {
            putCacheIndex(chatId, MessageCache.unreadCounts.size() + 1);
        }

        int notificationId = getCacheIndex(chatItem.getMessageId());


        // A notification is shown only for messages with quote text in a group for which
        // GroupChatDao.hasTag is true; otherwise only the id is registered.
        if (chatItem.getQuoteText() != null && new GroupChatDao().hasTag(chatId)) {

            // The group's count in ChatCounter goes up by one (2 becomes 3, or a group with no
            // stored count gets 1) before local event 5024 is dispatched. Any exception here is
            // swallowed, and the notification is still shown.
            try {
                int count = 0;
                if (ChatCounter.getInstance().hasCount(chatId)) {
                    count = ChatCounter.getInstance().getCount(chatId);
                }
                count++;
                ChatCounter.getInstance().putCount(chatId, count);

                CommunicationProvider.getInstance().dispatchLocal(5024, null);

            } catch (Exception e) {
            }
            ChatNotifier.showGroupChatNotification(App.getAppContext(), chatItem, notificationId, chatItem.getQuoteText(), chatItem.getJsonData(),
                    chatItem.getMessageId());

        }
    }

    public void startSendTask() {
        // Looks up the friend's id by server time, which throws if it is absent;
        // showFriendNotification registers it just before calling this.
        PopupNotifier popupNotifier = new PopupNotifier(chatItem, chatItem.getServerTime(), chatItem.getJsonData(), chatItem.getWidth(), getCacheIndex(chatItem.getServerTime()));
        popupNotifier.showPopup();
    }

    public void dispatchToManager(ChatSmsDatabase messageManager, ChatMessage chatItem, ChatType chatType) {
        // FRIEND items go to saveFriendChat and GROUP items to saveGroupChat. A null chatType
        // throws here.
        if (chatType.equals(ChatType.FRIEND)) {
            messageManager.saveFriendChat(chatItem);
        } else if (chatType.equals(ChatType.GROUP)) {
            messageManager.saveGroupChat(chatItem);
        }
    }

    public void showFriendNotification() {
        // Same one-time cleanup as in showGroupNotification, keyed by server time instead of
        // message id.
        if (chatItem.isEnabled() == false && ChatConstants.pendingUpload && MessageCache.unreadCounts.containsKey(chatItem.getServerTime())) {//clean up the notification if exists
            NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            //Cancel the notification
            manager.cancel(MessageCache.unreadCounts.get(chatItem.getServerTime()));
            //remove the user
            MessageCache.pendingByUser.remove(chatItem.getServerTime());
            ChatConstants.pendingUpload = false;
        }
        if (!hasCacheIndex(chatItem.getServerTime())) {
            putCacheIndex(chatItem.getServerTime(), getCacheSize() + 1);
        }

        startSendTask();
    }

}
