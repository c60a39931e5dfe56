/*
 * Refreshes the whole adapter on the UI thread when one is configured, then clears notifyThread
 * and starts the next notify cycle.
 */
package com.lantazo.messenger.SingleChat;

class ViewRefreshTask implements Runnable
{
    final ChatQueueManager owner;

    ViewRefreshTask(ChatQueueManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.chatAdapter != null)
        {
            owner.chatAdapter.notifyDataSetChanged();
        }

        owner.notifyThread = null;

        owner.startNotifyThread(5);
    }
}
