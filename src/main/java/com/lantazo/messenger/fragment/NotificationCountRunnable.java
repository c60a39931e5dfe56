/*
 * Runnable that defers the owner fragment's updateNotificationCount() call until it is run.
 */
package com.lantazo.messenger.fragment;

class NotificationCountRunnable implements Runnable {


    private final GroupChatFragment owner;

    NotificationCountRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateNotificationCount();
    }
}
