/*
 * Plain holder for one chat list row: title, label, preview text, unread count, thread id, and
 * flag and selection state.
 */
package com.lantazo.messenger.chat2;

public class ChatItem {
    private String title;
    private String label;
    /**
     * Starts as the empty string, and getText maps a null passed to setText back to empty, so
     * callers never get null text.
     */
    private String text="";
    private int unreadCount;
    private long threadId;
    private boolean flagged;
    boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFlagged(boolean flagged){
        this.flagged = flagged;
    }
    public String getText(){

        return text==null?"":text;
    }
    public void setText(String text){
        this.text = text;
    }
    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title+ ":" +threadId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
