/*
 * A background worker started by ChatQueueManager.startNotifyThread. Each run does one kind of
 * queued work, checked in a fixed order: every queued update, else one replace item, else the read
 * queue, else the sort queue. Updates are applied on this thread and end with an adapter refresh.
 * The other kinds are passed to UI-thread tasks through the owner. Clearing owner.notifyThread,
 * here or in the scheduled task, is what lets startNotifyThread begin the next cycle.
 */
package com.lantazo.messenger.SingleChat;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.chat2.ChatListFilter;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUserVectorCreator;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.ringlite.App;
import com.lantazo.util.Logger;

import java.util.Vector;

public class FriendChatNotifyThread extends Thread
{

    final ChatQueueManager owner;

    public FriendChatNotifyThread(ChatQueueManager owner)
    {
        this.owner = owner;
    }

    /**
     * Picks the flag routine by comparing the item's server time with the signed-in user id:
     * unequal calls setReceiverFlags, equal calls setAutoDownloadFlags.
     */
    public void setFirstItem(Vector<ChatItem> items, ChatItem item, int position)
    {
        Logger.debug("SingleFriendChatActivity", "FriendChatNotifyThread>>>>>setFirstItem>>>" + item.getMessage().getServerTime() + ":" + UserSession.getInstance(App.getAppContext()).getUserId());

        if (item.getMessage().getServerTime() != UserSession.getInstance(App.getAppContext()).getUserId())
        {
            ChatUserVectorCreator.setReceiverFlags(items, item, position);
        }
        else
        {
            ChatUserVectorCreator.setAutoDownloadFlags(items, item, position);
        }
    }

    @Override
    public void run()
    {
        if (owner.updateQueue != null && !owner.updateQueue.isEmpty())
        {
            // Date headers are added once, before any queued update is applied.
            ChatListFilter.addDateHeaders(owner.chatItems, owner.chatListView);

            while (!owner.updateQueue.isEmpty())
            {
                // An exception on one item is swallowed so the remaining queued updates still run.
                try
                {
                    ChatItem item = owner.updateQueue.poll();

                    // The position value picks the action. 4 and 11 refresh the item and, when
                    // selected, its status. 6 only refreshes. 9 re-flags one index. 10 re-flags
                    // the whole list. Other values, such as 7, do nothing here.
                    switch (item.getPosition())
                    {
                        case 4:
                        {
                            item.refresh();

                            if (item.getBubble().isSelected())
                            {
                                ChatUtils.updateMessageStatus(item, owner.chatItems.size());
                            }

                            break;
                        }
                        case 6:
                        {
                            item.refresh();

                            break;
                        }
                        case 11:
                        {
                            Logger.debug("checkIfPending", "Creating ");

                            item.refresh();

                            if(item.getBubble().isSelected()){
                                ChatUtils.updateMessageStatus(item, owner.chatItems.size());
                            }

                            break;
                        }
                        case 9:
                        {
                            // The message type field carries the position to refresh
                            int index = item.getMessage().getWidth();

                            // Indices past the end, such as after the list shrank, are skipped.
                            if (index < owner.chatItems.size())
                            {
                                setFirstItem(owner.chatItems, owner.chatItems.get(index), index);
                            }

                            break;
                        }

                        case 10:
                        {
                            for (int i = 0; i < owner.chatItems.size(); ++i)
                            {
                                setFirstItem(owner.chatItems, owner.chatItems.get(i), i);
                            }

                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }

            // After the batch, every item is renumbered and ViewRefreshTask refreshes the adapter
            // and starts the next cycle.
            owner.updateItemPositions(owner.chatItems);

            owner.notifyListChanged();
        }
        else if (owner.replaceQueue != null && !owner.replaceQueue.isEmpty())
        {
            try
            {
                // Only one replace item is taken per run.
                ChatItem item = owner.replaceQueue.poll();

                if (owner.chatItems.contains(item))
                {
                    int index = owner.chatItems.indexOf(item);

                    owner.refreshItemAt(index, item);
                }
                else
                {
                    // If the item has left the list, or anything throws, a new cycle starts at
                    // once so the remaining queues are still handled.
                    owner.notifyThread = null;

                    owner.startNotifyThread(5);
                }
            }
            catch (Exception e)
            {
                owner.notifyThread = null;

                owner.startNotifyThread(5);
            }
        }
        else if (owner.readQueue != null && owner.readQueue.size() > 0)
        {
            owner.refreshListView();
        }
        else if (owner.sortQueue != null && owner.sortQueue.size() > 0)
        {
            owner.refreshAfterScroll();
        }
        else
        {
            // Nothing is queued: clearing the field ends the cycle, and the next startNotifyThread
            // creates a fresh thread.
            owner.notifyThread = null;
        }
    }
}
