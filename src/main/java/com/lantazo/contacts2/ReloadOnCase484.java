/*
 * Rebuilds the contacts list on the UI thread for every type 484 response, without checking a
 * success flag.
 */
package com.lantazo.contacts2;

class ReloadOnCase484 implements Runnable {
    final ContactsFragment fragment;

    ReloadOnCase484(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // On 484 response, rebuild items
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
