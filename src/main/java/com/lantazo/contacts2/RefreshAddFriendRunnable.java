/*
 * Asks the hosting activity to update its notification count. The host must be an
 * AddFriendTabActivity, or the cast throws.
 */
package com.lantazo.contacts2;

import com.lantazo.ringlite.AddFriendTabActivity;

class RefreshAddFriendRunnable implements Runnable {

    final PendingContactFragment fragment;

    RefreshAddFriendRunnable(PendingContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((AddFriendTabActivity) fragment.getActivity()).updateNotificationCount();
    }
}
