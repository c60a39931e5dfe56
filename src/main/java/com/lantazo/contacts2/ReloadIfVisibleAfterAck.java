package com.lantazo.contacts2;

class ReloadIfVisibleAfterAck implements Runnable {
    final ContactsFragment fragment;

    ReloadIfVisibleAfterAck(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Send user info request if this view is visible, else reloading should be pending
    @Override
    public void run() {
        if (fragment.visible) {
            // Null makes the ids load from the cache before any resend check.
            fragment.sendUserDetailsForSuggestions(null);
        } else {
            fragment.pendingReload = true;
        }
    }
}
