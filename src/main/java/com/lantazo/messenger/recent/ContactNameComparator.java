/*
 * Orders chat items in reverse string order of their timestamps, comparing the decimal strings
 * with the second item's string first.
 */
package com.lantazo.messenger.recent;

import com.lantazo.messenger.chatlog.ChatItem;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final ChatLogListFragment fragment;
    
    ContactNameComparator(ChatLogListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareNames((ChatItem)object1, (ChatItem)object2);
    }

    public int compareNames(ChatItem cotactOne, ChatItem contactTwo) {
        String firstName = "" + cotactOne.getTimestamp();
        String SecondName = "" + contactTwo.getTimestamp();
        // Swapping the operands reverses the order; for timestamps with the same number of digits,
        // the larger comes first.
        int nameCompare = SecondName.compareTo(firstName);
        return nameCompare;
    }
}
