/*
 * Carries the official account's user table id, name and image URL from a type 204 reply to the UI
 * thread. There it stores them and rebuilds the contacts list if the fragment is visible;
 * otherwise it only marks a reload as pending and stores nothing.
 */
package com.lantazo.contacts2;

import com.lantazo.util.ServerConfig;

class ApplyContactUpdate implements Runnable {
    final ContactsFragment fragment;
    final String name;
    final String userId;
    final String imageUrl;

    ApplyContactUpdate(ContactsFragment fragment, String t, String n, String i) {
        this.fragment = fragment;
        this.userId = t;
        this.name = n;
        this.imageUrl = i;
    }

    // Store the official account details and rebuild if visible, else reloading should be pending
    @Override
    public void run() {
        if (fragment.visible) {
            ServerConfig.saveOfficialInfo(userId, name, imageUrl);
            fragment.rebuildItems();
        } else {
            fragment.pendingReload = true;
        }
    }
}
