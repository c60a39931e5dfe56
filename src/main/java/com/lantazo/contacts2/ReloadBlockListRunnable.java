/*
 * Rebuilds the block list from scratch and hands it to the adapter; because it touches views, it
 * runs on the UI thread.
 */
package com.lantazo.contacts2;

class ReloadBlockListRunnable implements Runnable {
    final BlockContactFragment fragment;


    ReloadBlockListRunnable(BlockContactFragment p1) {
        fragment = p1;
    }

    @Override
    public void run() {

        // Needed because collectBlockedContacts only appends; without it each reload would repeat
        // every row.
        fragment.blockedItems.clear();
        fragment.collectBlockedContacts();
        fragment.adapter.setItems(fragment.blockedItems);
    }
}
