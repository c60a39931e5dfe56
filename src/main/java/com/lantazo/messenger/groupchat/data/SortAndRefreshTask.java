/*
 * Runs on the UI thread to apply the insert queue. Each polled item is first merged with any
 * pending status, and items not yet listed go in at index 0 or at the end by position value. The
 * whole vector is then sorted with TimeComparator, so the final order depends on read time, not on
 * where an item was put. The task then notifies the adapter, queues a position-10 renumber, starts
 * downloads for new items whose isSelected() is true, adjusts scrolling and the unread banner, and
 * restarts the worker.
 */
package com.lantazo.messenger.groupchat.data;

import android.view.View;

import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatItem;

import java.util.ArrayList;
import java.util.Collections;

class SortAndRefreshTask implements Runnable
{
    final GroupChatQueueManager manager;
    final int position;

    SortAndRefreshTask(GroupChatQueueManager manager, int position)
    {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void run()
    {
        if (manager.adapter != null)
        {
            try
            {
                ArrayList<ChatItem> downloadItems = new ArrayList<>();

                boolean added = false;
                // Stays true only when every head insert in the batch had position 1; one item
                // with 3, 4 or 8 makes the batch scroll to the bottom whatever the first visible
                // row.
                boolean atTop = true;

                while (!manager.insertQueue.isEmpty())
                {
                    ChatItem item = manager.insertQueue.poll();
                    manager.mergePending(item);
                    // Only items not already in the list are download candidates and are
                    // inserted.
                    if (!manager.messages.contains(item))
                        downloadItems.add(item);
                    else
                        continue;
                    switch (item.getPosition())
                    {
                        case 8:
                        case 3:
                        case 4:
                            manager.messages.insertElementAt(item, 0);
                            added = true;
                            atTop = false;
                            break;
                        case 1:
                            manager.messages.insertElementAt(item, 0);
                            added = true;
                            break;
                        default:
                            manager.messages.add(item);
                            break;
                    }

                }
                Collections.sort(manager.messages, new TimeComparator(this));

                // With forceRemove false the new ChatItem is never read; this only clears a marker
                // whose message is still selected.
                manager.updateSelection(false, new ChatItem());
                manager.adapter.notifyDataSetChanged();
                ChatItem refreshItem = new ChatItem();
                refreshItem.setPosition(10);
                GroupChatQueueManager.getInstance().addToUpdateQueue(refreshItem);
                for (int i = 0; i < downloadItems.size(); i++)
                {
                    ChatItem downloadItem = downloadItems.get(i);
                    if (downloadItem.isSelected())
                    {
                        ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();
                        downloadManager.setListener(manager.fragment);
                        downloadManager.startDownload(downloadItem.getMessage(), 0);
                    }
                }

                if (added)
                {
                    if (atTop)
                    {
                        // With the first visible row at 0 or 1, seen requests go out, the list
                        // scrolls and the banner hides; otherwise only the unread banner is shown.
                        if (position <= 1)
                        {
                            manager.fragment.sendSeenRequests();
                            manager.fragment.scrollToBottom();
                            manager.fragment.unreadText.setVisibility(View.GONE);
                        }
                        else
                        {
                            manager.fragment.unreadText.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        manager.fragment.scrollToBottom();
                    }
                }
                else
                {
                    // A batch with no head insert, whether only appended items or nothing at all,
                    // uses the delayed scroll.
                    manager.fragment.scrollToBottomDelayed();
                }
            }
            catch (Exception e)
            {
            }
        }
        manager.worker = null;
        manager.startWorker(2);
    }
}
