/*
 * Rebuilds the contacts list on the UI thread after a successful type 328 response, regardless of
 * visibility.
 */
package com.lantazo.contacts2;

class ReloadOnCase328 implements Runnable {
    final ContactsFragment fragment;

    ReloadOnCase328(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // On 328 response, reload items
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
