/*
 * Turns chat events for the open group conversation into queued list changes: history replies,
 * incoming and outgoing messages, edits, status changes, removals and deletions each find or build
 * a ChatItem, set its position value and hand it to the GroupChatQueueManager singleton's insert,
 * update or remove queue or its pending list. Listed items are matched by their message's
 * thumbnail value, which serves as the message key throughout. Paths that fill a queue follow it
 * with scheduleRefresh, which starts the background QueueWorker that applies the queues to the
 * shared item vector. When the vector passed in is null, the add and edit paths call
 * fragment.loadMessages(false) instead of queueing.
 */
package com.lantazo.messenger.groupchat.data;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatHelper;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.adapter.ChatHistoryAdapter;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.model.MessageCache;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.Vector;

public class GroupChatMessageHandler
{

    /**
     * Queues each reply of the given message that is not already listed, skipping replies whose
     * width is 1 or 14; a width-0 reply is taken only when its server time differs from the
     * session user id. A null or empty reply list queues nothing and schedules no refresh.
     */
    public static void loadHistory(Vector<ChatItem> messages, ChatHistoryAdapter adapter, final ChatMessage chatMessage, GroupChatFragment fragment)
    {
        if (messages != null)
        {
            ArrayList<ChatMessage> replies = chatMessage.getReplies();

            if (replies != null && replies.size() > 0)
            {
                ChatItem item;
                for (ChatMessage baseMessage : replies)
                {
                    if (baseMessage.getWidth() != 1 && baseMessage.getWidth() !=
                            14 && !ChatUtils.containsMessage(messages, baseMessage))
                    {
                        item = null;
                        if (baseMessage.getWidth() == 0)
                        {
                            if (baseMessage.getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId())
                            {
                                item = ChatUserVectorCreator.makeChatItem(baseMessage, fragment, fragment, adapter.isSelectionMode());
                            }
                        }
                        else
                        {
                            item = ChatUserVectorCreator.makeChatItem(baseMessage, fragment, fragment, adapter.isSelectionMode());
                        }
                        if (item != null && fragment != null && item != null)
                        {
                            GroupChatQueueManager.getInstance().addToInsertQueue(item);
                        }
                    }
                }
                // Scheduled once after the loop rather than once per reply, and it runs even when
                // every reply was skipped.
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }
        }
        else
        {
            fragment.loadMessages(false);
        }
    }

    /**
     * Drops a message whose thumbnail key is already listed, plays the incoming sound only when
     * isEnabled() is true and the server time differs from the session user id, then queues a new
     * item with position 1.
     */
    public static void insertIncomingMessage(Vector<ChatItem> messages, CustomChatListView listView, ChatHistoryAdapter adapter, final ChatMessage chatMessage, GroupChatFragment fragment)
    {

        ChatItem item;

        // Checked before anything else, so a message that is already listed neither plays a sound
        // nor is queued a second time.
        if (containsPacketId(messages, chatMessage.getThumbnail()))
        {
            Logger.debug("GroupChatReceiverAndNotifyAdapterClass", "onGroupMessageArrived packetId exist");
            return;
        }

        // True when the message's server time equals the session user id; the sound below plays
        // only when this is false.
        boolean isFromOtherDevice = UserSession.getInstance(App.getAppContext()).getUserId() == chatMessage.getServerTime();

        if (!isFromOtherDevice && chatMessage.isEnabled())
        {
            // Width 6 passes 6 as the sound argument; every other width passes 1.
            if (chatMessage.getWidth() == 6)
            {
                ChatUtils.playIncomingSound(chatMessage.getMessageId(), 6);
            }
            else
                ChatUtils.playIncomingSound(chatMessage.getMessageId(), 1);
        }

        if (messages != null)
        {
            item = ChatUserVectorCreator.makeChatItem(chatMessage, fragment, fragment, adapter.isSelectionMode());
            // Position 1 makes SortAndRefreshTask insert the item at index 0 and, unless another
            // item in the same batch has position 3, 4 or 8, decide between scrolling and the
            // unread banner from the first visible row.
            item.setPosition(1);
            GroupChatQueueManager.getInstance().addToInsertQueue(item);
            GroupChatQueueManager.getInstance().scheduleRefresh();
        }
        else
        {
            fragment.loadMessages(false);
        }
    }


    /**
     * Linear scan comparing each listed message's thumbnail with packetId; a null list, null
     * thumbnails or a null packetId never match, so those cases return false.
     */
    private static boolean containsPacketId(Vector<ChatItem> recentArrayList, String packetId)
    {
        boolean match = false;
        if (recentArrayList != null)
        {
            for (int i = 0; i < recentArrayList.size(); i++)
            {
                if (recentArrayList.get(i).getMessage().getThumbnail() != null && recentArrayList.get(i).getMessage().getThumbnail().equals(packetId))
                {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }


    /**
     * Non-archived items are forced to position 1 so they go in at index 0; archived ones keep
     * whatever position makeChatItem gave them. The sort that follows in SortAndRefreshTask
     * reorders both by read time.
     */
    public static void addOutgoingMessage(final ChatMessage chatMessage, GroupChatFragment fragment, Vector<ChatItem> messages, ChatHistoryAdapter adapter, CustomChatListView listView)
    {
        ChatItem item;
        if (messages != null)
        {
            item = ChatUserVectorCreator.makeChatItem(chatMessage, fragment, fragment, adapter.isSelectionMode());
            if (!item.getMessage().isArchived())
            {
                item.setPosition(1);
            }
            GroupChatQueueManager.getInstance().addToInsertQueue(item);
            GroupChatQueueManager.getInstance().scheduleRefresh();
        }
        else
        {
            fragment.loadMessages(false);
        }
    }

    /**
     * Finds the first listed item with the same thumbnail, sets its message height to 100,
     * refreshes it and queues it with position 4, which QueueWorker handles by refreshing again
     * and updating the status when the bubble is selected. With no match nothing is queued and no
     * reload happens.
     */
    public static void markMessageSent(Vector<ChatItem> messages, final ChatMessage chatMessage, GroupChatFragment fragment, ChatHistoryAdapter adapter)
    {
        if (messages != null)
        {
            for (int i = 0; i < messages.size(); i++)
            {
                if (messages.get(i).getMessage().getThumbnail() != null && messages.get(i).getMessage().getThumbnail().equals(chatMessage.getThumbnail()))
                {
                    messages.get(i).getMessage().setHeight(100);
                    messages.get(i).refresh();
                    messages.get(i).setPosition(4);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(messages.get(i));
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    break;
                }
            }
        }
    }

    /**
     * Puts the edited ChatMessage into both the matching item and its bubble and queues position
     * 11, which the worker treats like 4. With no match the edited message is inserted like a new
     * one with position 1, so an edit for a message not yet listed still appears.
     */
    public static void updateEditedMessage(Vector<ChatItem> messages, final ChatMessage chatMessage, GroupChatFragment fragment, ChatHistoryAdapter adapter)
    {
        if (messages != null)
        {
            boolean found = false;
            ChatMessage baseMessage;
            ChatItem item;
            // Scans from the last index down; only the highest-index match is replaced.
            for (int i = messages.size() - 1; i >= 0; i--)
            {
                baseMessage = messages.get(i).getMessage();
                if (baseMessage.getThumbnail() != null && baseMessage.getThumbnail().equals(chatMessage.getThumbnail()))
                {
                    messages.get(i).setMessage(chatMessage);
                    messages.get(i).getBubble().setMessage(chatMessage);
                    messages.get(i).setPosition(11);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(messages.get(i));
                    found = true;
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    break;
                }
            }

            if (!found && messages != null)
            {
                item = ChatUserVectorCreator.makeChatItem(chatMessage, fragment, fragment, adapter.isSelectionMode());
                item.setPosition(1);
                GroupChatQueueManager.getInstance().addToInsertQueue(item);
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }
        }
        else
        {
            fragment.loadMessages(false);
        }
    }

    /**
     * Same effect as addOutgoingMessage: non-archived items get position 1, and the item goes on
     * the insert queue.
     */
    public static void addSentMessage(final ChatMessage chatMessage, GroupChatFragment fragment, Vector<ChatItem> messages, ChatHistoryAdapter adapter, CustomChatListView listView)
    {
        ChatItem item;
        if (messages != null)
        {
            item = ChatUserVectorCreator.makeChatItem(chatMessage, fragment, fragment, adapter.isSelectionMode());
            if (!item.getMessage().isArchived())
            {
                item.setPosition(1);
            }
            GroupChatQueueManager.getInstance().addToInsertQueue(item);
            GroupChatQueueManager.getInstance().scheduleRefresh();
        }
        else
        {
            fragment.loadMessages(false);
        }
    }

    /**
     * Seen, delivered and pending differ only in height: 3, 2 and 1. When the item is not listed
     * yet, the status waits in the pending list with media type -10, so mergePending keeps the
     * inserted item's own media type. Position 5 has no case in QueueWorker, so a matched item
     * gets no explicit update there beyond the full renumber.
     */
    public static void markMessageSeen(Vector<ChatItem> messages, final ChatMessage chatMessage, GroupChatFragment fragment)
    {
        if (messages != null)
        {
            boolean found = false;
            ChatItem message;
            ChatMessage baseMessage;
            for (int i = messages.size() - 1; i >= 0; i--)
            {
                baseMessage = messages.get(i).getMessage();
                if (baseMessage.getThumbnail() != null && baseMessage.getThumbnail().equals(chatMessage.getThumbnail()))
                {
                    // Changes the already listed message in place rather than swapping in
                    // chatMessage, so its other fields stay as shown.
                    baseMessage.setHeight(3);
                    messages.get(i).setPosition(5);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(messages.get(i));
                    found = true;
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    break;
                }
            }
            // The parked status schedules no refresh; it takes effect only when mergePending later
            // meets an inserted item with the same thumbnail and copies height 3 and position 5
            // onto it. addNewMessage ignores it while the manager has no message vector.
            if (!found)
            {
                chatMessage.setHeight(3);
                message = new ChatItem();
                chatMessage.setMediaType(-10);
                message.setMessage(chatMessage);
                message.setPosition(5);
                GroupChatQueueManager.getInstance().addNewMessage(message);
            }
        }
    }

    public static void noOpStart()
    {

    }

    public static void noOpReset()
    {
        //do nothing
    }

    public static void noOpClear()
    {
        //do nothing
    }

    /**
     * Same flow as markMessageSeen, with height 2.
     */
    public static void markMessageDelivered(Vector<ChatItem> messages, final ChatMessage chatMessage, GroupChatFragment fragment)
    {
        if (messages != null)
        {
            boolean found = false;
            ChatMessage baseMessage;
            ChatItem message;
            for (int i = messages.size() - 1; i >= 0; i--)
            {
                baseMessage = messages.get(i).getMessage();
                if (baseMessage.getThumbnail() != null && baseMessage.getThumbnail().equals(chatMessage.getThumbnail()))
                {
                    baseMessage.setHeight(2);
                    messages.get(i).setPosition(5);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(messages.get(i));
                    found = true;
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    break;
                }
            }
            if (!found)
            {
                chatMessage.setHeight(2);
                message = new ChatItem();
                message.setMessage(chatMessage);
                chatMessage.setMediaType(-10);
                message.setPosition(5);
                GroupChatQueueManager.getInstance().addNewMessage(message);
            }
        }
    }

    /**
     * Same flow as markMessageSeen, with height 1.
     */
    public static void markMessagePending(Vector<ChatItem> messages, final ChatMessage chatMessage, GroupChatFragment fragment)
    {
        if (messages != null)
        {
            boolean found = false;
            ChatMessage baseMessage;
            ChatItem message;
            for (int i = messages.size() - 1; i >= 0; i--)
            {
                baseMessage = messages.get(i).getMessage();
                if (baseMessage.getThumbnail() != null && baseMessage.getThumbnail().equals(chatMessage.getThumbnail()))
                {
                    baseMessage.setHeight(1);
                    messages.get(i).setPosition(5);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(messages.get(i));
                    found = true;
                    GroupChatQueueManager.getInstance().scheduleRefresh();
                    break;
                }
            }
            if (!found)
            {
                chatMessage.setHeight(1);
                message = new ChatItem();
                message.setMessage(chatMessage);
                chatMessage.setMediaType(-10);
                message.setPosition(5);
                GroupChatQueueManager.getInstance().addNewMessage(message);
            }
        }
    }

    /**
     * Queues items with position 2 on the remove queue for RemoveTask. When
     * MessageCache.pendingByKey holds the message's thumbnail, every listed item whose thumbnail
     * appears in that key's list is queued; otherwise only the highest-index item with the same
     * thumbnail is.
     */
    public static void removeMessages(final ChatMessage chatMessage, Vector<ChatItem> messages, ChatHistoryAdapter adapter, GroupChatFragment fragment, CustomChatListView listView)
    {
        if (messages != null)
        {
            boolean found = false;
            ArrayList<String> list;
            ChatMessage baseMessage;
            if (!MessageCache.pendingByKey.containsKey(chatMessage.getThumbnail()))
            {
                for (int i = messages.size() - 1; i >= 0; i--)
                {
                    baseMessage = messages.get(i).getMessage();
                    if (baseMessage.getThumbnail() != null && baseMessage.getThumbnail().equals(chatMessage.getThumbnail()))
                    {
                        messages.get(i).setPosition(2);
                        GroupChatQueueManager.getInstance().addToRemoveQueue(messages.get(i));
                        found = true;
                        break;
                    }
                }
            }
            else
            {
                found = false;
                list = MessageCache.pendingByKey.get(chatMessage.getThumbnail());
                for (int i = 0; i < messages.size(); i++)
                {
                    baseMessage = messages.get(i).getMessage();

                    // Example: if the key maps to [a, b], the items keyed a and b are queued, and
                    // the item keyed by the message itself only if its key is also in that list.
                    if (list.contains(baseMessage.getThumbnail()))
                    {
                        messages.get(i).setPosition(2);
                        GroupChatQueueManager.getInstance().addToRemoveQueue(messages.get(i));
                        found = true;
                    }
                }
                // Removed after the scan, so a later removal with the same key takes the
                // single-item branch.
                MessageCache.pendingByKey.remove(chatMessage.getThumbnail());
            }

            if (found)
            {
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }
        }
    }

    /**
     * Marks rather than removes: every item that ChatHelper.hasTag reports for the message gets
     * media type -8 and position 6, so the worker only refreshes it and it stays in the list. The
     * scan does not stop at the first hit.
     */
    public static void deleteMessages(final ChatMessage chatMessage, Vector<ChatItem> messages, ChatHistoryAdapter adapter, GroupChatFragment fragment, CustomChatListView listView)
    {
        if (messages != null)
        {
            boolean found = false;
            for (int i = messages.size() - 1; i >= 0; i--)
            {
                if (ChatHelper.hasTag(chatMessage, messages.get(i).getMessage().getThumbnail()))
                {
                    Logger.debug("GroupChatDeleting", "deleting    " + messages.get(i).getMessage().getJsonData());
                    messages.get(i).getMessage().setMediaType(-8);
                    messages.get(i).setPosition(6);
                    GroupChatQueueManager.getInstance().addToUpdateQueue(messages.get(i));
                    found = true;
                }
            }
            if (found)
            {
                GroupChatQueueManager.getInstance().scheduleRefresh();
            }
        }
    }
}
