/*
 * Runs on the UI thread to apply the remove queue. Each polled item that is still listed first
 * goes through updateSelection so the unread marker can move, and then leaves the vector. After
 * the adapter is notified, a position-10 item is queued so the next worker pass reapplies flags to
 * every remaining item, and the task restarts the worker.
 */
package com.lantazo.messenger.groupchat.data;

import com.lantazo.messenger.common.ChatItem;

class RemoveTask implements Runnable
{
    final GroupChatQueueManager manager;

    RemoveTask(GroupChatQueueManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if (manager.adapter != null)
        {
            try
            {
                while (!manager.removeQueue.isEmpty())
                {
                    ChatItem item = manager.removeQueue.poll();
                    if (manager.messages.contains(item))
                    {
                        manager.updateSelection(true, item);
                        manager.messages.remove(item);
                    }
                }
                manager.adapter.notifyDataSetChanged();
                ChatItem refreshItem = new ChatItem();
                refreshItem.setPosition(10);
                GroupChatQueueManager.getInstance().addToUpdateQueue(refreshItem);
            }
            catch (Exception e)
            {
            }
        }
        manager.worker = null;
        manager.startWorker(2);
    }
}
