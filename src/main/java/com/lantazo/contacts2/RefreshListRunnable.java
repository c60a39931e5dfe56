/*
 * Reloads the pending list on the UI thread after a successful server reply.
 */
package com.lantazo.contacts2;

class RefreshListRunnable implements Runnable {

    final PendingContactFragment fragment;

    RefreshListRunnable(PendingContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.loadContacts();
    }
}
