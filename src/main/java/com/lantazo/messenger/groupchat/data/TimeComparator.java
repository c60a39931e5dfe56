/*
 * Orders ChatItems by their message's read time with larger values first; equal times compare as
 * 0, and because Collections.sort is stable those items keep their current relative order.
 */
package com.lantazo.messenger.groupchat.data;

import com.lantazo.messenger.common.ChatItem;

import java.util.Comparator;

class TimeComparator implements Comparator
{
    final SortAndRefreshTask sortTask;

    TimeComparator(SortAndRefreshTask sortTask)
    {
        this.sortTask = sortTask;
    }

    @Override
    public int compare(Object first, Object second)
    {
        return compareByTime((ChatItem) first, (ChatItem) second);
    }

    // newer items first
    public int compareByTime(ChatItem lhs, ChatItem rhs)
    {
        return (lhs.getMessage().getReadTime() > rhs.getMessage().getReadTime() ? -1
                : (lhs.getMessage().getReadTime() < rhs.getMessage().getReadTime() ? 1
                : 0));
    }
}
