/*
 * Plain mutable holder of a name, a long timestamp and an int count, each exposed through an
 * unchecked getter and setter; the fields start as null, 0 and 0.
 */
package com.lantazo.messenger.SingleChat;

public class ChatInfo {
    private long timestamp;
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
