package com.lantazo.messenger.fragment;

/**
 * Calls finish() later on whatever the owner's getActivity() returns.
 */
class FinishRunnable implements Runnable {

    private final GroupChatFragment owner;

    FinishRunnable(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().finish();
    }
}
