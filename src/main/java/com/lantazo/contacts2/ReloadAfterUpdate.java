/*
 * Rebuilds the contacts list on the UI thread after a successful 247, 329 or 447 response.
 */
package com.lantazo.contacts2;

class ReloadAfterUpdate implements Runnable {
    final ContactsFragment fragment;

    ReloadAfterUpdate(ContactsFragment f) {
        this.fragment = f;
    }

    // Rebuild items
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
