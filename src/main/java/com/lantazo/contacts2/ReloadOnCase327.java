/*
 * Rebuilds the contacts list on the UI thread after a successful 327, 372 or 373 response.
 */
package com.lantazo.contacts2;

class ReloadOnCase327 implements Runnable {
    final ContactsFragment fragment;

    ReloadOnCase327(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // On 327 response, reload items
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
