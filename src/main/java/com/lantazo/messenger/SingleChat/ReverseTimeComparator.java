/*
 * Orders chat items by message read time, largest first. For example, read times 300, 100 and 200
 * sort as 300, 200, 100. Equal times compare as 0, so Collections.sort keeps their relative order.
 */
package com.lantazo.messenger.SingleChat;

import com.lantazo.messenger.common.ChatItem;

import java.util.Comparator;

class ReverseTimeComparator implements Comparator
{
    final SortAndRefreshTask sorter;

    ReverseTimeComparator(SortAndRefreshTask sorter)
    {
        this.sorter = sorter;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareItems((ChatItem) lhs, (ChatItem) rhs);
    }

    public int compareItems(ChatItem lhs, ChatItem rhs)
    {
        return (lhs.getMessage().getReadTime() > rhs.getMessage().getReadTime()
                ? -1 : (lhs.getMessage().getReadTime() < rhs.getMessage().getReadTime() ? 1 : 0));
    }
}
