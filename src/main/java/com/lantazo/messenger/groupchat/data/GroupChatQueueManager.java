/*
 * Holds the shared state for one open group chat: the item vector shown by the adapter, the
 * fragment, adapter and list view given through setup, three work queues and a pending list of
 * status items. The add methods drop their item and startWorker does nothing until setMessages has
 * supplied a non-null vector. A new QueueWorker starts only while the worker field is null, and
 * each pass ends by clearing that field, so the next scheduleRefresh or a UI task's own restart
 * begins the next pass. The unread marker lives in selectedItem, placed by markFirstUnread and
 * moved by updateSelection.
 */
package com.lantazo.messenger.groupchat.data;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.common.MessageItem;
import com.lantazo.messenger.customview.CustomChatListView;
import com.lantazo.messenger.fragment.GroupChatFragment;
import com.lantazo.messenger.groupchat.adapter.ChatHistoryAdapter;
import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class GroupChatQueueManager
{
    long groupId;
    Vector<ChatItem> messages;
    CustomChatListView listView;
    ChatHistoryAdapter adapter;
    GroupChatFragment fragment;
    boolean loading = false;
    Queue<ChatItem> updateQueue;
    Queue<ChatItem> removeQueue;
    Queue<ChatItem> insertQueue;
    QueueWorker worker;
    /**
     * Status items whose message was not listed yet; mergePending searches them for each item
     * taken off the insert queue.
     */
    ArrayList<ChatItem> newMessages;
    /**
     * Item carrying the unread marker: its message is flagged selected, and its attempts hold the
     * count that updateUnreadLabel shows.
     */
    private ChatItem selectedItem = null;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile GroupChatQueueManager instance = null;

    public Queue<ChatItem> getInsertQueue()
    {
        return insertQueue;
    }

    public void addNewMessage(ChatItem item)
    {
        if (newMessages != null && messages != null)
        {
            newMessages.add(item);
        }
    }

    public void addToRemoveQueue(ChatItem item)
    {
        if (removeQueue != null && messages != null)
        {
            removeQueue.add(item);
        }
    }

    public void addToInsertQueue(ChatItem item)
    {
        if (insertQueue != null && messages != null)
        {
            insertQueue.add(item);
        }
    }

    public static GroupChatQueueManager getInstance()
    {
        if (instance == null)
        {
            synchronized (GroupChatQueueManager.class)
            {
                if (instance == null)
                {
                    instance = new GroupChatQueueManager();
                }
            }
        }
        return instance;
    }

    private GroupChatQueueManager()
    {
        worker = null;
        updateQueue = new LinkedList<>();
        removeQueue = new LinkedList<>();
        insertQueue = new LinkedList<>();
        newMessages = new ArrayList<>();
    }

    /**
     * Drops the singleton so the next getInstance builds empty queues with no fragment or vector,
     * and cancels the current worker, which stops at its next cancelled check.
     */
    public synchronized void reset()
    {
        instance = null;
        if (worker != null)
        {
            worker.cancel();
        }
    }

    public void scheduleRefresh()
    {
        startWorker(10);
    }

    /**
     * The worker field is checked before and again inside the lock, so two callers cannot both
     * start a thread; the lock is on QueueWorker.class, not on this manager.
     */
    public void startWorker(int delay)
    {
        if (updateQueue != null && removeQueue != null && insertQueue != null &&
                messages != null && worker == null)
        {
            synchronized (QueueWorker.class)
            {
                if (worker == null)
                {
                    worker = new QueueWorker(this);
                    worker.start();
                }
            }
        }
    }

    public void addToUpdateQueue(ChatItem item)
    {
        if (updateQueue != null && messages != null)
        {
            updateQueue.add(item);
        }
    }

    /**
     * Until this runs, fragment is null, so every post method just clears worker and posts
     * nothing.
     */
    public void setup(long id, GroupChatFragment fragment, ChatHistoryAdapter adapter, CustomChatListView listView)
    {
        this.groupId = id;
        this.fragment = fragment;
        this.adapter = adapter;
        this.listView = listView;
    }

    public void setMessages(Vector<ChatItem> items)
    {
        messages = items;
    }

    /**
     * Renumbers every item in order: message type and bubble view type take the item's index, and
     * all items share one sent time (the first shareable index) and one width (the status position
     * found from it). Example: three items get types 0, 1 and 2 with the same two shared values.
     * Runs on the worker thread after the update queue drains.
     */
    public void refreshPositions(Vector<ChatItem> items)
    {
        if (fragment != null)
        {
            int startIndex = ChatUserVectorCreator.findFirstShareableIndex(items);

            int width = ChatUserVectorCreator.findStatusPosition(messages, startIndex);

            int pos = 0;
            for (ChatItem item : items)
            {
                item.setMessageType(pos);
                item.getBubble().setViewType(pos);
                item.setSentTime(startIndex);
                item.setWidth(width);
                if (item.getBubble().isSelected())
                {
                    ChatUtils.updateMessageStatus(item, messages.size());
                }
                pos++;
            }
        }
    }

    /**
     * Posts RemoveTask to the UI thread; with no fragment or activity the worker is cleared
     * instead, and the queues wait for a later scheduleRefresh.
     */
    public void postRemoveTask()
    {
        if (fragment == null)
        {
            worker = null;
        }
        else if (fragment.getActivity() == null)
        {
            worker = null;
        }
        else
        {
            fragment.getActivity().runOnUiThread(new RemoveTask(this));
        }
    }

    /**
     * Called for each item leaving the insert queue. The first pending entry with the same
     * thumbnail has its position and height copied onto the item, and its media type too unless it
     * is the -10 placeholder; the item is then refreshed and queued for update, and the entry
     * leaves the pending list. Example: a delivered status parked with height 2 and position 5
     * gives the new item height 2 and position 5, so SortAndRefreshTask appends it instead of
     * putting it at index 0.
     */
    public void mergePending(ChatItem item)
    {
        for (int i = 0; i < newMessages.size(); i++)
        {
            ChatItem found = newMessages.get(i);
            if (item.getMessage().getThumbnail().equals(found.getMessage().getThumbnail()))
            {
                item.setPosition(found.getPosition());
                item.getMessage().setHeight(found.getMessage().getHeight());
                if (found.getMessage().getMediaType() != -10)
                {
                    item.getMessage().setMediaType(found.getMessage().getMediaType());
                }
                item.refresh();
                addToUpdateQueue(item);
                newMessages.remove(i);
                break;
            }
        }
    }

    public void postLayoutRefresh()
    {
        if (fragment == null)
        {
            worker = null;
        }
        else if (fragment.getActivity() == null)
        {
            worker = null;
        }
        else
        {
            // Read on the worker thread before posting and handed to SortAndRefreshTask, which
            // scrolls for new head items only when this value is 0 or 1.
            LinearLayoutManager llm = ((LinearLayoutManager) fragment.recyclerView.getLayoutManager());
            int position = llm.findFirstVisibleItemPosition();

            fragment.getActivity().runOnUiThread(new SortAndRefreshTask(this, position));
        }
    }

    public void postRefreshTask()
    {
        if (fragment == null)
        {
            worker = null;
        }
        else if (fragment.getActivity() == null)
        {
            worker = null;
        }
        else
        {
            fragment.getActivity().runOnUiThread(new RefreshTask(this));
        }
    }

    /**
     * Only a selected message shows the subtitle: attempts above 1 use the plural string, exactly
     * 1 the singular, and 0 or below the singular text with no count. An unselected item hides the
     * secondary view.
     */
    public void updateUnreadLabel(MessageItem item)
    {
        if (item.getMessage().isSelected())
        {
            item.setSecondaryVisibility(View.VISIBLE);
            {
                if (item.getMessage().getAttempts() > 1)
                {
                    item.setSubtitle(item.getMessage().getAttempts() + " " + App.getAppContext().getString(R.string.multi_unread_text));
                }
                else if (item.getMessage().getAttempts() > 0)
                {
                    item.setSubtitle(item.getMessage().getAttempts() + " " + App.getAppContext().getString(R.string.single_unread_text));
                }
                else
                {
                    item.setSubtitle(App.getAppContext().getString(R.string.single_unread_text));
                }
            }
        }
        else
        {
            item.setSecondaryVisibility(View.GONE);
        }
    }

    /**
     * Keeps the unread marker consistent and returns true when it changed something. With
     * forceRemove and the marked item itself being removed, the marker moves to the previous
     * index, whose attempts become the old index; at index 0 it is cleared without moving. A
     * removal before the marker lowers its count by one. Without forceRemove, a marked item whose
     * message is still selected is cleared and its label hidden. Nothing happens when no item is
     * marked or it is no longer listed.
     */
    public boolean updateSelection(boolean forceRemove, ChatItem removeItem)
    {
        boolean removed = false;
        if (selectedItem != null && messages.contains(selectedItem))
        {
            int index = messages.indexOf(selectedItem);
            if (forceRemove)
            {
                if (removeItem == selectedItem)
                {
                    selectedItem.getMessage().setSelected(false);

                    if (index > 0 && index < messages.size())
                    {
                        messages.get(index - 1).getMessage().setSelected(true);
                        messages.get(index - 1).getMessage().setAttempts(index);

                        selectedItem = messages.get(index - 1);

                        // Called before RemoveTask takes the item out, so index still points at
                        // the item being removed and index - 1 at the new marker.
                        updateUnreadLabel(messages.get(index).getBubble());
                        updateUnreadLabel(messages.get(index - 1).getBubble());

                        removed = true;
                    }
                }
                else
                {
                    int removeIndex = messages.indexOf(removeItem);
                    if (removeIndex >= 0)
                    {
                        // Example: marker at index 5 with attempts 6 and a removal at index 2
                        // leaves attempts 5; removals after the marker change nothing.
                        if (removeIndex < index)
                        {
                            selectedItem.getMessage().setAttempts(selectedItem.getMessage().getAttempts() - 1);
                            updateUnreadLabel(messages.get(index).getBubble());

                            removed = true;
                        }
                    }
                }
            }
            else if (selectedItem.getMessage().isSelected())
            {
                selectedItem.getMessage().setSelected(false);
                selectedItem.getBubble().setSecondaryVisibility(View.GONE);
                removed = true;
            }
        }
        return removed;
    }


    /**
     * Places the marker only while none exists, starting from the index of the batch's last item.
     * Scanning from 0 up to that index, the first message whose non-zero server time equals the
     * session user id moves the mark to the index just before it. The marked item is selected,
     * gets attempts index + 1 and position 6 so the worker refreshes it. Example: the batch ends
     * at 7 and index 3 matches, so index 2 is marked with attempts 3; a match at 0, or a last item
     * that is not listed, gives -1 and nothing is marked.
     */
    public void markFirstUnread(ArrayList<ChatItem> items)
    {
        if (selectedItem == null && (items.size() - 1 >= 0) && messages != null)
        {
            int index = messages.indexOf(items.get(items.size() - 1));

            Logger.debug("unReadMessage", "pos=  " + index);

            int found = messages.size() - 1;
            for (int i = 0; i <= index; i++)
            {
                if (messages.get(i).getMessage().getServerTime() != 0)
                {
                    long readTime = UserSession.getInstance(App.getAppContext()).getUserId();
                    if (messages.get(i).getMessage().getServerTime() == readTime)
                    {
                        index = i - 1;
                        break;
                    }
                }
            }

            if (index != -1 && index < messages.size())
            {
                messages.get(index).getMessage().setSelected(true);
                messages.get(index).getMessage().setAttempts(index + 1);
                selectedItem = messages.get(index);
                messages.get(index).setPosition(6);
                addToUpdateQueue(messages.get(index));
                scheduleRefresh();
            }
        }
    }
}
