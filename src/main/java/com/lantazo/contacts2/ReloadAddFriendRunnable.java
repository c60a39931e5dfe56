/*
 * Does the same as RefreshAddFriendRunnable: it casts the host to AddFriendTabActivity and updates
 * its notification count. Used when setMenuVisibility initializes first.
 */
package com.lantazo.contacts2;

import com.lantazo.ringlite.AddFriendTabActivity;

class ReloadAddFriendRunnable implements Runnable {
    final PendingContactFragment fragment;

    ReloadAddFriendRunnable(PendingContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((AddFriendTabActivity) fragment.getActivity()).updateNotificationCount();
    }
}
