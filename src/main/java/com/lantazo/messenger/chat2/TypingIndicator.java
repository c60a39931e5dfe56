/*
 * Routes incoming chat packets for one friend conversation by an integer action code, updating the
 * shared Vector of ChatItem rows and queuing insertions, updates and reads on the ChatQueueManager
 * singleton, usually followed by a refresh request. Most branches act only when the message's
 * getServerTime() equals friendId, and some also accept the signed-in user's id. The class also
 * drives the typing label: action 5 posts a ShowTypingTask to the UI thread, which shows the label
 * and schedules the shared hideTask, while the new-message and edit branches hide the label at
 * once through HideTypingNow. Rows are matched to packets by comparing thumbnail strings.
 */
package com.lantazo.messenger.chat2;

import android.os.Handler;
import android.widget.TextView;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.SingleChat.ChatHistoryAdapter;
import com.lantazo.messenger.SingleChat.ChatQueueManager;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatSelectionHelper;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.events.ChatCallback;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Vector;

public class TypingIndicator {

    ChatCallback chatAdapter;
    /**
     * Changed only by ShowTypingTask, HideTypingLater and HideTypingNow, never directly by
     * dispatchPacket.
     */
    TextView typingView;
    ChatSmsDatabase friendStore;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * indicator, so the delayed hide runs on that thread and construction must happen on a thread
     * that has a Looper.
     */
    final Handler handler = new Handler();
    /**
     * This must be one shared instance because Handler.removeCallbacks matches by identity:
     * cancelHide can only drop the delay that ShowTypingTask posted if both use this same object.
     */
    final Runnable hideTask = new HideTypingLater(this);

    public TypingIndicator(ChatCallback adapter, ChatSmsDatabase db,
                           TextView indicator) {
        this.chatAdapter = adapter;
        this.friendStore = db;
        this.typingView = indicator;
    }

    /**
     * Synchronized on the indicator, so packets arriving from several threads change items one at
     * a time. Action codes with no case only get the preference write below. When items is null,
     * most branches do nothing or call a chatAdapter method instead. Most branches read msg
     * without a null check.
     */
    public synchronized void dispatchPacket(int action, ChatMessage msg,
                                            Vector<ChatItem> items, long friendId,
                                            SingleFriendChatFragment fragment,
                                            ChatHistoryAdapter adapter,
                                            CustomChatListView chatListView) {
        // Written on every call, whatever the action.
        FeedPrefs.putInt("prefMoodInt", 1);

        switch (action) {

            // Only a typing packet from this conversation's friend shows the label. The name comes
            // from the cached session profile when one exists, otherwise from MediaHelper. Any
            // exception, including a null getActivity() on a detached fragment, is swallowed and
            // the label is simply not shown.
            case 5:
                try {
                    if (msg.getServerTime() == friendId) {
                        String userName;
                        if (UserSession.getInstance(App.getAppContext())
                                .containsProfile(friendId)) {
                            userName = UserSession
                                    .getInstance(App.getAppContext())
                                    .getProfile(friendId)
                                    .getFirstName();
                        } else {
                            userName = MediaHelper.getUserName(friendId);
                        }
                        fragment.getActivity().runOnUiThread(
                                new ShowTypingTask(this, userName));
                    }
                } catch (Exception ignored) {
                }
                break;

            // Accepts messages from the friend and echoes of the signed-in user's own messages. If
            // a row with the same thumbnail is already in items, the packet is logged and dropped,
            // so a re-delivered packet adds no second row.
            case 6:
                if (msg.getServerTime() == friendId
                        || UserSession.getInstance(App.getAppContext())
                                .getUserId() == msg.getServerTime()) {

                    if (containsPacketId(items, msg.getThumbnail())) {
                        Logger.warn("ChatReceiverAndNotifyAdapterClass",
                                "onFriendChatReceived packetId exist");
                    } else {

                        // With a live list, the new row is built, marked position 1 and queued for
                        // sorted insertion. Without a list, the adapter is told a chat has
                        // started.
                        if (items != null) {
                            ChatItem item = ChatUserVectorCreator
                                    .makeFriendChatMessage(msg, fragment,
                                            fragment, adapter.isSelectionMode());
                            item.setPosition(1);
                            ChatQueueManager.getInstance().enqueueSort(item);
                            ChatQueueManager.getInstance().requestRefresh();
                        } else {
                            chatAdapter.onChatStart();
                        }

                        // A sound plays only for messages the signed-in user did not send, and
                        // only when msg.isEnabled(). Both width branches call playSound(1).
                        if (UserSession.getInstance(App.getAppContext())
                                .getUserId() != msg.getServerTime()) {
                            if (msg.isEnabled()) {
                                if (msg.getWidth() == 6) {
                                    ChatUtils.playSound(1);
                                } else {
                                    ChatUtils.playSound(1);
                                }
                            }
                        }
                        // A new or echoed message ends the typing state right away instead of
                        // waiting for the delayed hide.
                        hideTyping(fragment);
                    }
                }
                break;

            // Not filtered by friendId. The first row whose thumbnail equals msg's gets height 100
            // and position 4 and is queued as an update; later matches are left alone.
            case -100:
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getMessage().getThumbnail() != null
                                && items.get(i).getMessage().getThumbnail()
                                        .equals(msg.getThumbnail())) {
                            items.get(i).getMessage().setHeight(100);
                            items.get(i).setPosition(4);
                            ChatQueueManager.getInstance()
                                    .enqueueUpdate(items.get(i));
                            ChatQueueManager.getInstance().requestRefresh();
                            break;
                        }
                    }
                }
                break;

            // When no current row has the thumbnail, msg itself is wrapped with height 2, media
            // type -10 and position 5 and passed to addPendingUpdate. A null items skips both
            // paths.
            case 15:
                if (items != null) {
                    boolean found = false;
                    for (int i = 0; i < items.size(); i++) {
                        ChatMessage m = items.get(i).getMessage();
                        if (m.getThumbnail() != null
                                && m.getThumbnail().equals(msg.getThumbnail())) {
                            m.setHeight(2);
                            items.get(i).setPosition(5);
                            ChatQueueManager.getInstance()
                                    .enqueueUpdate(items.get(i));
                            ChatQueueManager.getInstance().requestRefresh();
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        msg.setHeight(2);
                        ChatItem item = new ChatItem();
                        msg.setMediaType(-10);
                        item.setMessage(msg);
                        item.setPosition(5);
                        ChatQueueManager.getInstance().addPendingUpdate(item);
                    }
                }
                break;

            // The matched row's last sync time comes from the database's first long-press record
            // for that thumbnail. A msg height of 4 copies 4 to the row and saves it. Any other
            // height sets 3 and saves the row, unless its width is 7, 8, 9 or 10; those rows are
            // only queued for update.
            case 17:
                if (msg.getServerTime() == friendId && items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        ChatMessage m = items.get(i).getMessage();
                        if (m.getThumbnail() != null
                                && m.getThumbnail().equals(msg.getThumbnail())) {
                            m.setLastSyncTime(ChatSmsDatabase.getInstance()
                                    .getFriendFirstLongPressed(
                                            msg.getThumbnail()));
                            if (msg.getHeight() == 4) {
                                m.setHeight(4);
                                items.get(i).setPosition(5);
                                ChatQueueManager.getInstance()
                                        .enqueueUpdate(items.get(i));
                                fragment.saveChatMessage(items.get(i));
                            } else {
                                m.setHeight(3);
                                if (m.getWidth() == 10 || m.getWidth() == 7
                                        || m.getWidth() == 8
                                        || m.getWidth() == 9) {
                                    items.get(i).setPosition(5);
                                    ChatQueueManager.getInstance()
                                            .enqueueUpdate(items.get(i));
                                } else {
                                    items.get(i).setPosition(5);
                                    ChatQueueManager.getInstance()
                                            .enqueueUpdate(items.get(i));
                                    fragment.saveChatMessage(items.get(i));
                                }
                            }
                            ChatQueueManager.getInstance().requestRefresh();
                            break;
                        }
                    }
                }
                break;

            case 7:
                // The edit replaces the matched row's message, rebuilds the row with refresh() and
                // queues it as an update at position 11.
                Logger.debug("ChatReceiverAndNotifyAdapterClass",
                        "FRIEND_TO_FRIEND.CHAT_MESSAGE_EDIT:"
                                + msg.getJsonData());
                if (msg.getServerTime() == friendId
                        || msg.getServerTime() == UserSession
                                .getInstance(App.getAppContext()).getUserId()) {
                    if (items != null) {
                        // Stays false when no row matches, so an edit for a message not in items
                        // is inserted as a new sorted row at position 1.
                        boolean handled = false;
                        for (int i = 0; i < items.size(); i++) {
                            ChatMessage m = items.get(i).getMessage();
                            if (m.getThumbnail() != null
                                    && m.getThumbnail().equals(
                                            msg.getThumbnail())) {
                                Logger.debug("ChatReceiverAndNotifyAdapterClass",
                                        "FRIEND_TO_FRIEND.CHAT_MESSAGE_EDIT equal ");
                                items.get(i).setMessage(msg);
                                items.get(i).refresh();
                                items.get(i).setPosition(11);
                                ChatQueueManager.getInstance()
                                        .enqueueUpdate(items.get(i));
                                ChatQueueManager.getInstance().requestRefresh();
                                handled = true;
                                // a timed message is removed and added again as a new item
                                if (msg.getDuration() > 0) {
                                    ChatSelectionHelper.removeSingleMessage(
                                            items, msg.getThumbnail());
                                    handled = false;
                                }
                                break;
                            }
                        }
                        // Also reached for a timed edit after its removal, so that row is first
                        // queued as an update and then built again from msg.
                        if (!handled) {
                            ChatItem item = ChatUserVectorCreator
                                    .makeFriendChatMessage(msg, fragment, fragment,
                                            adapter.isSelectionMode());
                            item.setPosition(1);
                            ChatQueueManager.getInstance().enqueueSort(item);
                            ChatQueueManager.getInstance().requestRefresh();
                        }
                    } else {
                        chatAdapter.onChatStart();
                    }
                    hideTyping(fragment);
                }
                break;

            // Only the friend's packet triggers onChatStop; other senders are ignored.
            case 27:
                if (msg.getServerTime() == friendId) {
                    chatAdapter.onChatStop();
                }
                break;

            // Needs a live list as well as a match on the friend.
            case 19:
                if (msg.getServerTime() == friendId && items != null) {
                    chatAdapter.onChatItemSelected(msg);
                }
                break;

            // Marks rows read. When MessageCache.pendingByKey has no entry for the thumbnail, the
            // scan starts at the last row and marks only the first match. Otherwise every row
            // whose thumbnail appears in that entry's list is marked, and the entry is then
            // removed so it is used once. A refresh is requested only if at least one row changed.
            case 20:
                if (msg.getServerTime() == friendId) {
                    boolean isRefresh = false;
                    if (items != null) {
                        if (!MessageCache.pendingByKey
                                .containsKey(msg.getThumbnail())) {
                            for (int i = items.size() - 1; i >= 0; i--) {
                                ChatMessage m = items.get(i).getMessage();
                                if (m.getThumbnail() != null
                                        && m.getThumbnail().equals(
                                                msg.getThumbnail())) {
                                    items.get(i).setPosition(2);
                                    ChatQueueManager.getInstance()
                                            .enqueueRead(items.get(i));
                                    isRefresh = true;
                                    break;
                                }
                            }
                        } else {
                            // For example, an entry listing three thumbnails, two of which are in
                            // items, marks those two rows and then drops the entry.
                            ArrayList<String> keys = MessageCache.pendingByKey
                                    .get(msg.getThumbnail());
                            for (int i = 0; i < items.size(); i++) {
                                if (keys.contains(items.get(i).getMessage()
                                        .getThumbnail())) {
                                    items.get(i).setPosition(2);
                                    ChatQueueManager.getInstance()
                                            .enqueueRead(items.get(i));
                                    isRefresh = true;
                                }
                            }
                            MessageCache.pendingByKey.remove(msg.getThumbnail());
                        }
                        if (isRefresh) {
                            ChatQueueManager.getInstance().requestRefresh();
                        }
                    }
                }
                break;

            // An auth request goes out only when the server-synced time minus msg's read time is
            // under 180000 and the friend is not connected. Exceptions from that check are
            // printed, and onChatLoaded runs either way for the friend's packets.
            case 28:
                if (msg.getServerTime() == friendId) {
                    try {
                        if (ChatManager.getInstance().getServerSyncedTime()
                                - msg.getReadTime() < 180000L
                                && !ChatManager.getInstance()
                                        .isFriendConnected(friendId)) {
                            Logger.debug("ChatReceiverAndNotifyAdapterClass",
                                    "Authrequest sent from UNBLOCK");
                            AuthServerRequests
                                    .sendFriendChatAuthRequest(
                                            friendId,
                                            "ChatReceiverAndNotifyAdapterClass");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    chatAdapter.onChatLoaded();
                }
                break;

            // Passed to ChatMessageDispatcher.forwardMessages without the friendId filter,
            // together with the same list, fragment and adapter.
            case 98:
                ChatMessageDispatcher.forwardMessages(friendId, msg, items,
                        fragment, adapter);
                break;

            // Matches friendId against either msg's timestamp or its server time. Unlike action 6,
            // items is not checked for the thumbnail before the row is inserted.
            case 26:
                if (friendId == msg.getTimestamp()
                        || msg.getServerTime() == friendId) {
                    if (items != null) {
                        ChatItem item = ChatUserVectorCreator
                                .makeFriendChatMessage(msg, fragment, fragment,
                                        adapter.isSelectionMode());
                        item.setPosition(1);
                        ChatQueueManager.getInstance().enqueueSort(item);
                        ChatQueueManager.getInstance().requestRefresh();
                    } else {
                        chatAdapter.onChatStart();
                    }
                }
                break;

            // Each row is checked against every reply in msg, starting from the last row. The
            // break below leaves only the replies loop, so the scan moves on to earlier rows, and
            // each row takes the status of the first reply that matches it.
            case 101:
                if (items != null) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        ChatMessage existing = items.get(i).getMessage();
                        for (ChatMessage reply : msg.getReplies()) {
                            if (existing.getThumbnail() != null
                                    && existing.getThumbnail().equals(
                                            reply.getThumbnail())) {
                                long lastPress = ChatSmsDatabase
                                        .getInstance()
                                        .getFriendFirstLongPressed(
                                                reply.getThumbnail());
                                Logger.debug("onFriendMessagesStatusReceived",
                                        reply.getThumbnail()
                                                + "     timeFirstLongPresses   "
                                                + lastPress);
                                // The row keeps its own message object; only its sync time and
                                // height change before it is queued as an update at position 5.
                                existing.setLastSyncTime(lastPress);
                                existing.setHeight(reply.getHeight());
                                items.get(i).setMessage(existing);
                                items.get(i).setPosition(5);
                                ChatQueueManager.getInstance()
                                        .enqueueUpdate(items.get(i));

                                // seconds elapsed since the timed message was opened
                                if (items.get(i).getMessage().getDuration() > 0
                                        && items.get(i).getMessage()
                                                .getLastSyncTime() > 0) {
                                    // Whole seconds, truncated to int after the division by 1000.
                                    int seen = (int) ((ChatManager.getInstance()
                                            .getServerSyncedTime() - items
                                            .get(i).getMessage().getLastSyncTime()) / 1000L);
                                    int duration = items.get(i).getMessage()
                                            .getDuration();
                                    // duration - seen > duration holds only when seen is negative,
                                    // that is, when the sync time lies ahead of the server clock.
                                    // For example, duration 10 and seen 12 give -2, so the row is
                                    // flagged important and refreshed. Seen 4 gives 6, which is in
                                    // range, so the row is unflagged and saved.
                                    if (duration - seen < 0
                                            || duration - seen > duration) {
                                        Logger.debug(
                                                "onFriendMessagesStatusReceived",
                                                "2");
                                        items.get(i).getMessage().setSeenCount(seen);
                                        items.get(i).getMessage().setImportant(true);
                                        items.get(i).refresh();
                                    } else {
                                        Logger.debug(
                                                "onFriendMessagesStatusReceived",
                                                "1");
                                        items.get(i).getMessage().setSeenCount(seen);
                                        items.get(i).getMessage().setImportant(false);
                                        fragment.saveChatMessage(items.get(i));
                                    }
                                }
                                ChatQueueManager.getInstance().requestRefresh();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Scans the rows in order and compares each thumbnail with packetId. Rows with a null
     * thumbnail are skipped. A null items or no match returns false.
     */
    private boolean containsPacketId(Vector<ChatItem> items, String packetId) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getMessage().getThumbnail() != null
                        && items.get(i).getMessage().getThumbnail().equals(packetId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skipped when the fragment is detached, because getActivity() is then null and there is no
     * activity to post through.
     */
    private void hideTyping(SingleFriendChatFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HideTypingNow(this));
        }
    }

    /**
     * Removes any pending hideTask post. ShowTypingTask calls this before posting again, so the
     * 3000 ms window restarts from the latest typing packet; for example, packets at 0 s and 2 s
     * hide the label at 5 s.
     */
    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
    }
}
