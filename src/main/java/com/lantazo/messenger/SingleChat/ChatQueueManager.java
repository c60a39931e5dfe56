/*
 * A single shared coordinator for one friend-chat list. Callers put ChatItem objects on the
 * update, replace, read or sort queue, or on the pending-update list, then start a
 * FriendChatNotifyThread. Each run of that thread handles one kind of queued work. The thread and
 * the UI-thread tasks it schedules read and change this object's package-visible fields directly.
 * QueueDrainTask, SortAndRefreshTask and ViewRefreshTask end by clearing notifyThread and calling
 * startNotifyThread, so draining goes on while work is queued. setChatItems must run first: every
 * enqueue method drops items while chatItems is null, and startNotifyThread returns early in that
 * case too.
 */
package com.lantazo.messenger.SingleChat;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.fragment.SingleFriendChatFragment;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

@SuppressWarnings("ALL")
public class ChatQueueManager
{
    /**
     * Created lazily in getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    private static volatile ChatQueueManager instance;

    /**
     * The list the adapter shows. Tasks insert, remove and sort it in place, so its order is the
     * display order.
     */
    Vector<ChatItem> chatItems;

    SingleFriendChatFragment fragment;

    ChatHistoryAdapter chatAdapter;

    long chatId;

    boolean isBusy = false;

    /**
     * Non-null while a drain cycle is running. startNotifyThread creates a thread only when this
     * is null, so clearing it is what allows the next cycle.
     */
    FriendChatNotifyThread notifyThread = null;

    CustomChatListView chatListView;

    /**
     * The item that carries the unread-divider label. selectLastUnread sets it and updateSelection
     * moves it.
     */
    private ChatItem currentItem = null;

    /**
     * FIFO queues that FriendChatNotifyThread checks in priority order: all updates first, then
     * one replace, then reads, then sorts.
     */
    Queue<ChatItem> updateQueue = new LinkedList<>();
    Queue<ChatItem> readQueue = new LinkedList<>();
    Queue<ChatItem> sortQueue = new LinkedList<>();

    /**
     * Searched by thumbnail in mergeItem rather than polled; a matching entry is removed once it
     * has been applied.
     */
    ArrayList<ChatItem> pendingUpdates = new ArrayList<>();

    Queue<ChatItem> replaceQueue = new LinkedList<>();

    private ChatQueueManager()
    {

    }
    public Queue<ChatItem> getSortQueue()
    {
        return sortQueue;
    }

    /**
     * Like the other enqueue methods, this silently ignores the item until a list has been set. It
     * does not start processing, so callers follow it with requestRefresh or startNotifyThread.
     */
    public void enqueueRead(ChatItem chatItems)
    {
        if (readQueue != null && this.chatItems != null)
        {
            readQueue.add(chatItems);
        }
    }

    public void addPendingUpdate(ChatItem chatItems)
    {
        if (pendingUpdates != null && this.chatItems != null)
        {
            pendingUpdates.add(chatItems);
        }
    }

    public void enqueueSort(ChatItem chatItems)
    {
        if (sortQueue != null && this.chatItems != null)
        {
            sortQueue.add(chatItems);
        }
    }

    public void enqueueUpdate(ChatItem chatItems)
    {
        if (updateQueue != null && this.chatItems != null)
        {
            updateQueue.add(chatItems);
        }
    }

    public void enqueueReplace(ChatItem chatItems)
    {
        if (replaceQueue != null && this.chatItems != null)
        {
            replaceQueue.add(chatItems);
        }
    }

    public static ChatQueueManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ChatQueueManager.class)
            {
                if (instance == null)
                {
                    instance = new ChatQueueManager();
                }
            }
        }

        return instance;
    }

    /**
     * Clears the singleton so the next getInstance builds a manager with empty queues. A running
     * thread is only dropped from the field and is not interrupted.
     */
    public synchronized void release()
    {
        instance = null;

        if (notifyThread != null)
        {
            notifyThread = null;
        }
    }

    public void requestRefresh()
    {
        startNotifyThread(10);
    }

    /**
     * The position argument is not read. While a thread reference is set, calls do nothing, so
     * repeated requests during a cycle merge into the current one.
     */
    public void startNotifyThread(int position)
    {
        if (replaceQueue == null || updateQueue == null || readQueue == null || sortQueue == null || chatItems == null)
        {
            return;
        }

        if (notifyThread == null)
        {
            synchronized (FriendChatNotifyThread.class)
            {
                if (notifyThread == null)
                {
                    notifyThread = new FriendChatNotifyThread(this);
                    notifyThread.start();
                }
            }
        }
    }

    /**
     * Forces a new cycle even while a thread reference is still set, by clearing it before
     * starting.
     */
    public void resetNotifyThread()
    {
        notifyThread = null;

        startNotifyThread(1);
    }

    public void refreshListView()
    {
        if (fragment == null || fragment.getActivity() == null)
        {
            return;
        }

        // The adapter and list are changed on the UI thread, so read-queue work runs there through
        // QueueDrainTask.
        fragment.getActivity().runOnUiThread(new QueueDrainTask(this));
    }

    public void refreshAfterScroll()
    {
        // Unlike refreshListView, this clears notifyThread when the fragment or its activity is
        // gone, so a later startNotifyThread can begin a new cycle.
        if (fragment == null)
        {
            notifyThread = null;

            return;
        }
        else if (fragment.getActivity() == null)
        {
            notifyThread = null;

            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.recyclerView.getLayoutManager();

        // Read on the calling thread and passed to SortAndRefreshTask, which scrolls only when
        // this value is 1 or less.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        fragment.getActivity().runOnUiThread(new SortAndRefreshTask(this, firstVisiblePosition));
    }

    public void notifyListChanged()
    {
        if (fragment == null || fragment.getActivity() == null)
        {
            return;
        }

        fragment.getActivity().runOnUiThread(new ViewRefreshTask(this));
    }

    /**
     * Builds the bubble's secondary label from the message. For example, a count of 3 gives "3 "
     * plus the multi-unread string, 1 gives "1 " plus the single-unread string, and 0 or less
     * gives the single-unread string with no number.
     */
    public void updateUnreadLabel(MessageItem messageItem)
    {
        if (messageItem.getMessage().isShowUnread())
        {
            messageItem.setSecondaryVisibility(View.VISIBLE);

            if (messageItem.getMessage().getUnreadCount() > 1)
            {
                messageItem.setSubtitle(messageItem.getMessage().getUnreadCount()
                        + " " + App.getAppContext().getString(R.string.multi_unread_text));
            }
            else if (messageItem.getMessage().getUnreadCount() > 0)
            {
                messageItem.setSubtitle(messageItem.getMessage().getUnreadCount()
                        + " " + App.getAppContext().getString(R.string.single_unread_text));
            }
            else
            {
                messageItem.setSubtitle(App.getAppContext().getString(R.string.single_unread_text));
            }
        }
        else
        {
            messageItem.setSecondaryVisibility(View.GONE);
        }
    }

    /**
     * Adjusts the unread divider and returns true when a label changed. With sign true it runs
     * before chatItem is removed. If chatItem is the divider item, the divider moves one index up
     * with a count equal to the old index: a divider at 4 moves to 3 with count 4. If chatItem
     * sits above the divider, the divider's count drops by one. With sign false it only hides a
     * showing divider. It returns false when there is no divider or the divider has left the list.
     */
    public boolean updateSelection(boolean sign, ChatItem chatItem)
    {
        boolean isUpdated = false;

        if (currentItem == null || !chatItems.contains(currentItem))
        {
            return isUpdated;
        }

        int currentIndex = chatItems.indexOf(currentItem);

        if (sign)
        {
            if (chatItem == currentItem)
            {
                currentItem.getMessage().setShowUnread(false);

                // At index 0 there is no item above to take the divider, so only the flag is
                // cleared.
                if (currentIndex > 0 && currentIndex < chatItems.size())
                {
                    chatItems.get(currentIndex - 1).getMessage().setShowUnread(true);

                    chatItems.get(currentIndex - 1).getMessage().setUnreadCount(currentIndex);

                    currentItem = chatItems.get(currentIndex - 1);

                    // Both bubbles are relabelled: the old item hides its label and the new one
                    // shows the new count.
                    updateUnreadLabel(chatItems.get(currentIndex).getBubble());

                    updateUnreadLabel(chatItems.get(currentIndex - 1).getBubble());

                    isUpdated = true;
                }
            }
            else
            {
                int chatItemIndex = chatItems.indexOf(chatItem);

                if (chatItemIndex >= 0 && chatItemIndex < currentIndex)
                {
                    currentItem.getMessage().setUnreadCount(currentItem.getMessage().getUnreadCount() - 1);

                    updateUnreadLabel(chatItems.get(currentIndex).getBubble());

                    isUpdated = true;
                }
            }
        }
        else
        {
            if (currentItem.getMessage().isShowUnread())
            {
                currentItem.getMessage().setShowUnread(false);

                currentItem.getBubble().setSecondaryVisibility(View.GONE);

                isUpdated = true;
            }
        }

        return isUpdated;
    }

    /**
     * Places the divider only when none is set. It starts from the list index of the last unread
     * item and scans down from the top. At the first item whose server time equals the user id,
     * the target becomes the index just above it. For example, with the last unread at 5 and a
     * match at 2, the divider goes on index 1 with count 2. A match at 0, or a last unread that is
     * not in the list, gives -1, and then nothing is placed.
     */
    public void selectLastUnread(ArrayList<ChatItem> unreadMessages)
    {
        if (currentItem != null || unreadMessages.size() - 1 < 0 || chatItems == null)
        {
            return;
        }

        int index = chatItems.indexOf(unreadMessages.get(unreadMessages.size() - 1));

        int n = chatItems.size() - 1;

        for (int i = 0; i <= index; ++i)
        {
            if (chatItems.get(i).getMessage().getServerTime() != 0 && chatItems.get(i).getMessage().getServerTime() == UserSession.getInstance(App.getAppContext()).getUserId())
            {
                index = i - 1;

                break;
            }
        }

        if (index != -1 && index < chatItems.size())
        {
            chatItems.get(index).getMessage().setShowUnread(true);

            chatItems.get(index).getMessage().setUnreadCount(index + 1);

            currentItem = chatItems.get(index);

            // Position 6 makes the notify thread only refresh this item's bubble.
            chatItems.get(index).setPosition(6);

            enqueueUpdate(chatItems.get(index));

            requestRefresh();
        }
    }

    public void setChatItems(Vector<ChatItem> items)
    {
        this.chatItems = items;
    }

    /**
     * Gives every item its list index as index, message type and bubble view type. Each item is
     * also stamped with a shareable index and padding computed once for the whole list. The method
     * does nothing until a fragment is configured.
     */
    public void updateItemPositions(Vector<ChatItem> items)
    {
        if (fragment != null)
        {
            int firstShareableIndex = ChatUserVectorCreator.findFirstShareableIndex(items);

            int forwardablePadding = ChatUserVectorCreator.findStatusPosition(chatItems, firstShareableIndex);

            int i = 0;

            for (ChatItem item : items)
            {
                item.setIndex(i);

                item.setMessageType(i);

                item.getBubble().setViewType(i);

                item.setFirstShareableIndex(firstShareableIndex);

                item.setForwardablePadding(forwardablePadding);

                if (item.getBubble().isSelected())
                {
                    // Selected bubbles also get their status recalculated against the current list
                    // size.
                    ChatUtils.updateMessageStatus(item, chatItems.size());
                }

                ++i;
            }
        }
    }

    /**
     * Reads the visible range on the calling thread and passes the removal to RemoveItemTask on
     * the UI thread. That range decides whether a new cycle is forced.
     */
    public void refreshItemAt(int position, ChatItem replItem)
    {
        if (fragment == null || fragment.getActivity() == null)
        {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.recyclerView.getLayoutManager();

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        fragment.getActivity().runOnUiThread(new RemoveItemTask(this, replItem, position,
                firstVisiblePosition,  lastVisiblePosition));
    }

    /**
     * Finds the first pending entry with the same thumbnail as item. It copies that entry's
     * position, height and, unless the progress equals -10, its progress onto item, then queues
     * item for update and drops the entry. Without a match, item is left unchanged.
     */
    public void mergeItem(ChatItem item)
    {
        int index = 0;

        while (index < pendingUpdates.size())
        {
            ChatItem chatItem = pendingUpdates.get(index);

            if (!item.getMessage().getThumbnail().equals(chatItem.getMessage().getThumbnail()))
            {
                ++index;

                continue;
            }

            item.setPosition(chatItem.getPosition());

            item.getMessage().setHeight(chatItem.getMessage().getHeight());

            if (chatItem.getMessage().getProgress() != -10)
            {
                item.getMessage().setProgress(chatItem.getMessage().getProgress());
            }

            item.refresh();

            enqueueUpdate(item);

            pendingUpdates.remove(index);

            break;
        }
    }

    /**
     * Binds the manager to one chat screen. The fragment, adapter and list view set here are what
     * the refresh tasks use.
     */
    public void configure(long chatId, SingleFriendChatFragment fragment, ChatHistoryAdapter chatAdapter, CustomChatListView listView)
    {
        this.chatId = chatId;
        this.fragment = fragment;
        this.chatAdapter = chatAdapter;
        this.chatListView = listView;
    }
}
