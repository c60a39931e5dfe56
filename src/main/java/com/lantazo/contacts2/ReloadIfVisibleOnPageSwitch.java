package com.lantazo.contacts2;

class ReloadIfVisibleOnPageSwitch implements Runnable {
    final ContactsFragment fragment;

    ReloadIfVisibleOnPageSwitch(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Rebuild items if this fragment is visible, else reloading should be pending
    @Override
    public void run() {
        // When hidden, only sets pendingReload. rangeStart and rangeEnd are already stored.
        if (fragment.visible) {
            fragment.rebuildItems();
        } else {
            fragment.pendingReload = true;
        }
    }
}
