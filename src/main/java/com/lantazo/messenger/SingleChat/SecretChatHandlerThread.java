/*
 * A self-stopping one-second ticker for timed secret messages. Items are registered through the
 * singleton as expiring, which are deleted once their seen count reaches their duration, or as
 * pending, which are marked important and dropped from tracking at that point. Each tick adds to
 * seen counts and handles items that have reached their duration. It then queues a position-7
 * update and asks ChatQueueManager for a refresh. When both lists are empty at the start of a
 * tick, the thread resets the singleton and exits, and the next getInstance starts a new thread.
 */
package com.lantazo.messenger.SingleChat;

import com.lantazo.messenger.chat2.MediaHelper;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatUtils;
import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.util.Logger;

import java.util.Iterator;
import java.util.Vector;

public class SecretChatHandlerThread extends Thread
{

    private static volatile SecretChatHandlerThread instance = null;
    /**
     * Static, so they outlive any one thread; getInstance replaces them with empty vectors
     * whenever it creates a thread.
     */
    private static Vector<ChatItem> pendingMessages = new Vector<ChatItem>();
    private static Vector<ChatItem> expiringMessages = new Vector<ChatItem>();

    String threadName = "SecretChatHandelarThread";

    static boolean isWaiting = false;
    public static boolean isChanged = false;
    static boolean isStopped = false;

    /**
     * Milliseconds slept between ticks.
     */
    final long interval = 1000;

    private SecretChatHandlerThread()
    {
    }

    /**
     * If this object is no longer the live instance, for example after a reset, the item is
     * forwarded to the current one. getInstance creates and starts that instance if needed. Items
     * already tracked are not added twice.
     */
    public synchronized void addPendingMessage(ChatItem chatItem)
    {
        if (instance != this)
        {
            getInstance().addPendingMessage(chatItem);
            return;
        }

        if (pendingMessages != null)
        {
            if (!pendingMessages.contains(chatItem))
            {
                pendingMessages.add(chatItem);
            }
        }
        else
        {
            pendingMessages = new Vector<>();

            pendingMessages.add(chatItem);
        }
    }

    /**
     * Null items are ignored; otherwise the same forwarding and duplicate rules as
     * addPendingMessage apply.
     */
    public synchronized void addExpiringMessage(ChatItem chatItem)
    {
        if (chatItem == null)
        {
            return;
        }

        if (instance != this)
        {
            getInstance().addExpiringMessage(chatItem);
            return;
        }

        if (expiringMessages == null)
        {
            expiringMessages = new Vector<>();

            expiringMessages.add(chatItem);
        }
        else if (!expiringMessages.contains(chatItem))
        {
            expiringMessages.add(chatItem);
        }
    }

    /**
     * The first caller after a reset builds and starts a new thread, gives it fresh static lists
     * and clears isStopped so its loop can run.
     */
    public static SecretChatHandlerThread getInstance()
    {
        SecretChatHandlerThread current = instance;
        if (current == null)
        {
            synchronized (SecretChatHandlerThread.class)
            {
                if (instance == null)
                {
                    instance = current = new SecretChatHandlerThread();

                    pendingMessages = new Vector<>();

                    expiringMessages = new Vector<>();

                    isStopped = false;

                    instance.start();
                }
            }
        }

        isChanged = false;
        isWaiting = false;

        // The new thread may stop itself (no messages yet) before the caller adds one; the add
        // methods then pass the item on to a fresh instance.
        return current != null ? current : instance;
    }

    /**
     * Clears both lists and the singleton and sets isStopped, which ends the running loop at its
     * next check. Later adds on this object are forwarded to a new instance, because instance no
     * longer equals this.
     */
    public void reset()
    {
        pendingMessages.clear();

        expiringMessages.clear();

        isStopped = true;

        instance = null;
    }

    @Override
    public void run()
    {
        // Checking instance == this lets a replaced thread exit on its own, even after a newer
        // getInstance has cleared isStopped.
        while (!isStopped && instance == this)
        {
            try
            {
                isChanged = false;
                isWaiting = false;

                // The empty check and reset run under this object's lock, the same lock the add
                // methods take. So an add on this instance cannot land between the check and the
                // reset.
                synchronized (this)
                {
                    if (expiringMessages.size() < 1 && pendingMessages.size() < 1)
                    {
                       reset();
                    }
                }

                if (expiringMessages != null && expiringMessages.size() > 0)
                {
                    processExpiringMessages();
                }

                if (pendingMessages != null && pendingMessages.size() > 0)
                {
                     processPendingMessages();
                }

                // Position 7 matches no case in FriendChatNotifyThread, so this update only makes
                // its update branch run. That branch re-adds date headers, renumbers the items and
                // refreshes the adapter.
                ChatItem item = new ChatItem();
                item.setPosition(7);
                ChatQueueManager.getInstance().enqueueUpdate(item);
                ChatQueueManager.getInstance().requestRefresh();

                // Sleeping outside the lock leaves the add methods free between ticks. Any
                // exception in the tick, including an interrupt here, is swallowed and the loop
                // goes on.
                Thread.sleep(interval);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Removes one expired secret message. It queues the item for removal from the visible list,
     * then either deletes the stored row or only changes its status. Message types 7, 8, 9 and 10
     * also delete the local file and delete the row only when the chat status is 4. Other types
     * delete the row only when the status is 3. In every other case the status becomes 105. Items
     * without a message or thumbnail are skipped.
     */
    public static void deleteSecretMessage(ChatItem item)
    {
        ChatMessage chatMessage = item.getMessage();

        if (chatMessage != null && chatMessage.getThumbnail() != null)
        {
            boolean fromRingDB;

            ChatSmsDatabase smsDb = ChatSmsDatabase.getInstance();

            int messageType = chatMessage.getWidth();

            int chatType = smsDb.getFriendChatStatus(chatMessage.getThumbnail());

            boolean removeSecret;

            // These message types also keep a file that has to be deleted
            if (messageType == 7 ||
                    messageType == 10 ||
                    messageType == 8 ||
                    messageType == 9)
            {
                removeSecret = false;

                Logger.debug("deleteFileFromSDCardAndGalley", "removeSecret:" + removeSecret);

                fromRingDB = true;

                ChatUtils.deleteSecretFile(chatMessage.getLocalPath());

                if (chatType != 4)
                {
                    fromRingDB = false;
                }
            }
            else
            {
                fromRingDB = true;

                if (chatType != 3)
                {
                    fromRingDB = false;
                }
            }

            item.setPosition(2);

            // On the replace queue the item is later removed from the list through RemoveItemTask.
            // The queue accepts it only once ChatQueueManager has a list.
            ChatQueueManager.getInstance().enqueueReplace(item);

            if (fromRingDB)
            {
                smsDb.deleteFriendChat(chatMessage.getThumbnail(), MediaHelper.getPeerId(chatMessage));
            }
            else
            {
                smsDb.updateFriendChatStatus(chatMessage.getThumbnail(), 105);
            }
        }
    }

    /**
     * Walks by index so that removals do not skip entries. An expired item is removed and the
     * index stays put; otherwise its seen count grows by one. For example, duration 3 with seen
     * count 0 is deleted on the fourth tick.
     */
    public void processExpiringMessages()
    {
        int index = 0;

        while (index < expiringMessages.size())
        {
            ChatMessage chatItem = expiringMessages.get(index).getMessage();

            if (chatItem.getSeenCount() >= chatItem.getDuration())
            {
                deleteSecretMessage(expiringMessages.remove(index));
            }
            else
            {
                expiringMessages.get(index).getMessage().setSeenCount(chatItem.getSeenCount() + 1);

                ++index;
            }
        }
    }

    /**
     * Iterates under the vector's own lock and removes through the iterator so the iteration stays
     * valid. An item at or past its duration gets one more increment, is marked important and
     * refreshed, and then stops being tracked.
     */
    public void processPendingMessages()
    {
        Vector<ChatItem> messages = pendingMessages;

        synchronized (messages)
        {
            Iterator<ChatItem> iterator = messages.iterator();

            while (iterator.hasNext())
            {
                ChatItem item = iterator.next();

                if (item.getMessage().getSeenCount() >= item.getMessage().getDuration())
                {
                    item.getMessage().setSeenCount(item.getMessage().getSeenCount() + 1);
                    item.getMessage().setImportant(true);
                    item.refresh();
                    iterator.remove();
                }
                else
                {
                    item.getMessage().setSeenCount(item.getMessage().getSeenCount() + 1);
                }
            }
        }
    }
}
