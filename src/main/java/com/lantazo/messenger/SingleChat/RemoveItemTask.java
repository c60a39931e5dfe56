/*
 * Removes one item at a known adapter position on the UI thread. ChatQueueManager.refreshItemAt
 * schedules it with the visible range captured at that time. After removal, a position-9 update is
 * queued so the item now at that index gets its flags recomputed.
 */
package com.lantazo.messenger.SingleChat;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.util.ActivityTracker;

class RemoveItemTask implements Runnable
{
    final ChatQueueManager owner;

    final int position;

    final ChatItem item;

    final int firstVisible;

    final int lastVisible;

    RemoveItemTask(ChatQueueManager owner, ChatItem item, int position, int firstVisible, int lastVisible)
    {
        this.owner = owner;

        this.item = item;

        this.position = position;

        this.firstVisible = firstVisible;

        this.lastVisible = lastVisible;
    }

    @Override
    public void run()
    {
        if (owner.fragment == null || owner.chatAdapter == null)
        {
            return;
        }

        owner.updateSelection(true, item);

        owner.chatItems.remove(item);

        owner.chatAdapter.notifyItemRangeRemoved(position, 1);

        ChatItem replItem = new ChatItem();

        ChatMessage message = new ChatMessage();

        // The removed position is passed on to the notify thread in the message type field
        message.setWidth(position);

        replItem.setMessage(message);

        replItem.setPosition(9);

        ChatQueueManager.getInstance().enqueueUpdate(replItem);

        String className = ActivityTracker.getTopActivityName(App.getAppContext());

        // A new cycle is forced only when the app is in the background, another activity is on
        // top, or the removed position was outside the captured visible range. Otherwise
        // notifyThread is left as it is.
        if (MediaHelper.isInBackground() || !className.equalsIgnoreCase(SingleFriendChatActivity.class.getCanonicalName()) || position < firstVisible || position > lastVisible)
        {
            owner.resetNotifyThread();
        }
    }
}
