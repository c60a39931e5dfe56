/*
 * Finishes the add-member activity when run, so the close can be posted to a handler or the UI
 * thread.
 */
package com.lantazo.messenger.groupchat.activity;

class AddGroupChatMemberFinishRunnable implements Runnable {
    final AddGroupChatMemberActivity activity;

    AddGroupChatMemberFinishRunnable(AddGroupChatMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
