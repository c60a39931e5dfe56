/*
 * Orders chat messages by read time, earliest first. As a raw Comparator, it throws
 * ClassCastException for any argument that is not a ChatMessage.
 */
package com.lantazo.messenger.common;

import com.lantazo.messenger.model.ChatMessage;

import java.util.Comparator;

final class DateComparator implements Comparator {

    public int compareByTimestamp(ChatMessage dto1, ChatMessage dto2) {
        // Compares the values instead of subtracting them, so large time values cannot overflow
        // the result.
        if (dto1.getReadTime() > dto2.getReadTime()) {
            return 1;
        } else if (dto1.getReadTime() < dto2.getReadTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override public int compare(Object lhs, Object rhs) {
        return compareByTimestamp((ChatMessage) lhs, (ChatMessage) rhs);
    }
}
