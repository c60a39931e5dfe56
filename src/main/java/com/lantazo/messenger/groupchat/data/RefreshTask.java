/*
 * Runs on the UI thread after an update pass: notifies the adapter, clears the worker field and
 * starts the next worker so the remaining queues get processed.
 */
package com.lantazo.messenger.groupchat.data;

class RefreshTask implements Runnable
{
    final GroupChatQueueManager manager;

    RefreshTask(GroupChatQueueManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if (manager.adapter != null)
        {
            manager.adapter.notifyDataSetChanged();
        }
        manager.worker = null;
        manager.startWorker(5);
    }
}
