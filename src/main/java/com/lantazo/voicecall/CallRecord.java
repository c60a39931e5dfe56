/*
 * Plain mutable record of one call, filled field by field through setters that do no checking, so
 * any field never set keeps Java's default of zero, false or null. Callers build it up and read it
 * back through the matching getters.
 */
package com.lantazo.voicecall;

public class CallRecord {

    /**
     * Unlike the other fields this one is package-private, so classes in this package can write it
     * directly without going through setId.
     */
    long id;
    private int state;
    private int direction;
    private String name;
    private String phone;
    private long timestamp;
    private int type;
    private int status;
    private boolean read;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Duration and the read flag have setters but no getters in this class, so code outside the
     * package can store them here but cannot read them back through it.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
