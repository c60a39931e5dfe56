/*
 * Reloads the pending list on the UI thread after a reply with result code 36.
 */
package com.lantazo.contacts2;

class RefreshListRetryRunnable implements Runnable {
    final PendingContactFragment fragment;

    RefreshListRetryRunnable(PendingContactFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.loadContacts();
    }
}
