/*
 * Rebuilds the contacts list on the UI thread after a failed type 129 response with rc 36.
 */
package com.lantazo.contacts2;

class ReloadAfterRc36 implements Runnable {
    final ContactsFragment fragment;

    ReloadAfterRc36(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Reload after a 36 resultcode
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
