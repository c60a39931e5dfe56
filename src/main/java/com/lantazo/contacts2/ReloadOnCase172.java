/*
 * Rebuilds the contacts list on the UI thread after a successful type 172 response, regardless of
 * visibility.
 */
package com.lantazo.contacts2;

class ReloadOnCase172 implements Runnable {
    final ContactsFragment fragment;

    ReloadOnCase172(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // On 172 response, rebuild items
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
