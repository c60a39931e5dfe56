package com.lantazo.contacts2;

/**
 * Posted from onResult for 5002. Rebuilds even when hidden.
 */
class ReloadOnLocalData5002 implements Runnable {
    final ContactsFragment fragment;

    ReloadOnLocalData5002(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // On local data 5002, rebuild items each time
    @Override
    public void run() {
        fragment.rebuildItems();
    }
}
