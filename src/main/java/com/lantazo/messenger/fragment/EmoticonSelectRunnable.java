/*
 * Runnable that refreshes the media picker's bottom bar for the given emoticon index, and does
 * nothing while the owner has no media picker.
 */
package com.lantazo.messenger.fragment;

class EmoticonSelectRunnable implements Runnable {
    private final GroupChatFragment owner;
    private final Integer index;

    EmoticonSelectRunnable(GroupChatFragment owner, Integer index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        if (owner.mediaPicker != null)
            owner.mediaPicker.refreshBottomBar(index.intValue());
    }
}
