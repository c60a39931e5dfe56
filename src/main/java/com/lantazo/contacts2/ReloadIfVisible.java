package com.lantazo.contacts2;

class ReloadIfVisible implements Runnable {
    final ContactsFragment fragment;

    ReloadIfVisible(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Reload items only if this fragment is visible, else reloading should be pending
    @Override
    public void run() {
        // When hidden, sets pendingReload instead, so onUserVisible rebuilds later.
        if (fragment.visible) {
            fragment.rebuildItems();
        } else {
            fragment.pendingReload = true;
        }
    }
}
