/*
 * A mutable holder that pairs a DatagramPacket with an int id, a long timestamp, a tag string and
 * a payload of any type, all set through setters. Only the packet, id and timestamp can be read
 * back here. The tag and payload have setters but no getters.
 */
package com.lantazo.authserver;

import java.net.DatagramPacket;

/**
 * Holds a datagram packet together with some bookkeeping information.
 *
 */
public class PendingPacket {

    private DatagramPacket packet;
    private int id;
    private long timestamp;
    private String tag;
    private Object payload;

    public DatagramPacket getPacket() {
        return packet;
    }

    public void setPacket(DatagramPacket packet) {
        this.packet = packet;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
