/*
 * Thread that performs one stage of the queue cycle per run. With entries in the update queue it
 * adds date headers, drains the queue by each item's position value, renumbers all items and posts
 * RefreshTask; otherwise it posts RemoveTask for pending removals or SortAndRefreshTask for
 * pending inserts. With all queues empty it clears the manager's worker field. The posted UI task
 * clears the field and starts a new worker, so stages repeat until every queue is empty.
 */
package com.lantazo.messenger.groupchat.data;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatListFilter;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.App;

import java.util.Vector;

public class QueueWorker extends Thread
{
    /**
     * volatile so a cancel() from another thread is seen by the loop checks.
     */
    volatile boolean cancelled = false;
    final GroupChatQueueManager manager;

    public QueueWorker(GroupChatQueueManager manager)
    {
        super();
        this.manager = manager;
    }

    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Picks the flag setter by comparing the item's server time with the session user id: a
     * different value uses setReceiverFlags, an equal one setAutoDownloadFlags.
     */
    public void updateItem(Vector<ChatItem> items, ChatItem item, int index)
    {
        long readTime = UserSession.getInstance(App.getAppContext()).getUserId();

        if (item.getMessage().getServerTime() != readTime)
        {
            ChatUserVectorCreator.setReceiverFlags(items, item, index);
        }
        else
        {
            ChatUserVectorCreator.setAutoDownloadFlags(items, item, index);
        }
    }

    @Override
    public void run()
    {
        if (cancelled)
        {
            return;
        }
        if (manager.updateQueue != null && !manager.updateQueue.isEmpty())
        {
            ChatListFilter.addDateHeaders(manager.messages, manager.listView);

            ChatItem downloadItem;
            while (!cancelled && !manager.updateQueue.isEmpty())
            {
                try
                {
                    downloadItem = manager.updateQueue.poll();
                    switch (downloadItem.getPosition())
                    {
                        // Position 10 comes from the marker items that RemoveTask and
                        // SortAndRefreshTask queue, and reapplies flags to every listed item.
                        case 10:
                            for (int i = 0; i < manager.messages.size(); i++)
                            {
                                updateItem(manager.messages, manager.messages.get(i), i);
                            }
                            break;
                        case 6:
                            downloadItem.refresh();
                            break;
                        case 9:
                            // The target index is read from the message's width; an index at or
                            // past the list size is ignored.
                            int index = downloadItem.getMessage().getWidth();
                            if (index < manager.messages.size())
                            {
                                updateItem(manager.messages, manager.messages.get(index), index);
                            }
                            break;
                        case 4:
                        case 11:
                            downloadItem.refresh();
                            if (downloadItem.getBubble().isSelected())
                            {
                                ChatUtils.updateMessageStatus(downloadItem, manager.messages.size());
                            }
                            break;
                    }
                }
                catch (Exception e)
                {
                }
            }
            if (cancelled)
            {
                return;
            }
            // Reached only after a full drain that was not cancelled, so a cancelled worker posts
            // nothing.
            manager.refreshPositions(manager.messages);
            manager.postRefreshTask();
        }
        else if (manager.removeQueue != null && manager.removeQueue.size() > 0)
        {
            manager.postRemoveTask();
        }
        else if (manager.insertQueue != null && manager.insertQueue.size() > 0)
        {
            manager.postLayoutRefresh();
        }
        else
        {
            manager.worker = null;
        }
    }
}
