/*
 * Member roles and exit states. Their integer codes are written and compared by GroupChatDao
 * callers.
 */
package com.lantazo.messenger.groupchat.model;

public enum MemberStatus {
    MEMBER(1),
    ADMIN(2),
    OWNER(3),
    REMOVED(4),

    LEAVE(5);

    private final int code;

    MemberStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
