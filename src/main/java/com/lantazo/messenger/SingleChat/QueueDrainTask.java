/*
 * Runs on the UI thread to empty the read queue. Each queued item still in the list first has the
 * unread divider adjusted and is then removed. The adapter is then refreshed and a position-10
 * update is queued so every item's flags are recomputed. Last, the next notify cycle is started.
 */
package com.lantazo.messenger.SingleChat;

import com.lantazo.messenger.common.ChatItem;

class QueueDrainTask implements Runnable
{
    final ChatQueueManager owner;

    QueueDrainTask(ChatQueueManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.chatAdapter != null)
        {
            while (!owner.readQueue.isEmpty())
            {
                ChatItem chatItem = owner.readQueue.poll();

                if (owner.chatItems.contains(chatItem))
                {
                    owner.updateSelection(true, chatItem);

                    owner.chatItems.remove(chatItem);
                }
            }

            owner.chatAdapter.notifyDataSetChanged();

            ChatItem replItem = new ChatItem();

            replItem.setPosition(10);

            ChatQueueManager.getInstance().enqueueUpdate(replItem);
        }

        owner.notifyThread = null;

        owner.startNotifyThread(2);
    }
}
