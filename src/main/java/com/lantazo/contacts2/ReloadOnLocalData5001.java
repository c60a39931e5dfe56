package com.lantazo.contacts2;

/**
 * Posted from onResult for 5001. Rebuilds even when hidden.
 */
class ReloadOnLocalData5001 implements Runnable {
    final ContactsFragment fragment;

    ReloadOnLocalData5001(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // On local data 5001, rebuild items each time
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
