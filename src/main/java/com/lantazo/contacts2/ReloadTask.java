/*
 * Rebuilds the contacts list on the UI thread after a successful type 129 response.
 */
package com.lantazo.contacts2;

class ReloadTask implements Runnable {
    final ContactsFragment fragment;

    ReloadTask(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Rebuild view items
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
