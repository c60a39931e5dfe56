/*
 * Posted for type 128 responses; rebuilds the contacts list on the UI thread, then logs the
 * delete.
 */
package com.lantazo.contacts2;

import com.lantazo.util.Logger;

class ReloadAfterDelete implements Runnable {
    final ContactsFragment fragment;

    ReloadAfterDelete(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Rebuild items after a delete
    @Override
    public void run() {
        fragment.rebuildItems();
        Logger.debug("ContactsFragment", "Delete");
    }
}
