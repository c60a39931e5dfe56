/*
 * Runs on the UI thread to move every queued sort item into the chat list, re-sort the list by
 * read time and refresh the adapter. Each new item is merged with any matching pending update and
 * then put at the top or appended, depending on its position value. After the refresh, selected
 * items start a download and editable ones are saved through the fragment. The final scroll
 * depends on what was put at the top and on the first visible position from refreshAfterScroll.
 * The next notify cycle is always started, even when no adapter is set or an exception is caught.
 */
package com.lantazo.messenger.SingleChat;

import android.util.Log;
import android.view.View;

import com.lantazo.messenger.common.ChatFileDownloadManager;
import com.lantazo.messenger.common.ChatItem;

import java.util.ArrayList;
import java.util.Collections;

class SortAndRefreshTask implements Runnable
{
    final ChatQueueManager owner;

    final int position;

    SortAndRefreshTask(ChatQueueManager owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run()
    {
        if (owner.chatAdapter != null)
        {
            try
            {
                // Holds only items that were not already in the list, so downloads and
                // saveChatMessage run once for each.
                ArrayList<ChatItem> chatItems = new ArrayList<>();

                boolean contentAdded = false;

                boolean requestScroll = true;

                while (!owner.sortQueue.isEmpty())
                {
                    ChatItem chatItem = owner.sortQueue.poll();

                    owner.mergeItem(chatItem);

                    // Items already in the list are still merged above but are not inserted again.
                    if (!owner.chatItems.contains(chatItem))
                    {
                        chatItems.add(chatItem);
                    }
                    else
                    {
                        continue;
                    }

                    // Positions 1, 3, 4 and 8 put the item at index 0 and count as content added;
                    // 3, 4 and 8 also turn off requestScroll. Any other position appends the item
                    // without counting it.
                    switch (chatItem.getPosition())
                    {
                        case 1:

                            owner.chatItems.insertElementAt(chatItem, 0);

                            contentAdded = true;

                            break;
                        case 3:
                        case 8:

                            owner.chatItems.insertElementAt(chatItem, 0);

                            contentAdded = true;

                            requestScroll = false;

                            break;
                        case 4:

                            owner.chatItems.insertElementAt(chatItem, 0);

                            contentAdded = true;

                            requestScroll = false;

                            break;
                        default:
                        {
                            owner.chatItems.add(chatItem);

                            break;
                        }
                    }
                }

                // Insert order does not survive: the whole list is re-sorted by read time, largest
                // first.
                Collections.sort(owner.chatItems, new ReverseTimeComparator(this));

                // A blank item with sign false only hides the unread divider if it is showing.
                owner.updateSelection(false, new ChatItem());

                owner.chatAdapter.notifyDataSetChanged();

                ChatItem replItem = new ChatItem();

                // Position 10 makes the next notify run recompute flags for every item.
                replItem.setPosition(10);

                ChatQueueManager.getInstance().enqueueUpdate(replItem);

                int i = 0;

                while (i < chatItems.size())
                {
                    ChatItem item = chatItems.get(i);

                    if (item.isSelected())
                    {
                        ChatFileDownloadManager downloadManager = new ChatFileDownloadManager();

                        downloadManager.setListener(owner.fragment);

                        downloadManager.startDownload(item.getMessage(), 0);
                    }

                    if (item.isEditable())
                    {
                        owner.fragment.saveChatMessage(item);
                    }

                    ++i;
                }

                // If nothing went to the top, a delayed scroll to the bottom follows. A top insert
                // with position 3, 4 or 8 scrolls to the bottom at once. If every top insert had
                // position 1, the list scrolls only when the first visible index is 1 or less, and
                // otherwise the unread text is shown.
                if (!contentAdded)
                {
                    owner.fragment.scrollToBottomDelayed();
                }
                else
                {
                    if (!requestScroll)
                    {
                        owner.fragment.scrollToBottom();
                    }
                    else if (position <= 1)
                    {
                        owner.fragment.scrollToLatest();

                        owner.fragment.scrollToBottom();
                    }
                    else
                    {
                        owner.fragment.unreadText.setVisibility(View.VISIBLE);
                    }
                }

            }
            catch (Exception e)
            {
                Log.e("SortAndRefreshTask", "Failed to refresh chat list", e);
            }
        }

        owner.notifyThread = null;

        owner.startNotifyThread(2);
    }
}
