/*
 * Reloads the block list for a messenger event when that event is an unpinned ListItem.
 */
package com.lantazo.contacts2;

import com.lantazo.messenger.events.ListItem;
import com.lantazo.util.Logger;

class NotifyUpdateRunnable implements Runnable {

    final BlockContactFragment fragment;
    final Object event;

    NotifyUpdateRunnable(BlockContactFragment p1, Object object) {
        fragment = p1;
        event = object;
    }

    @Override
    public void run() {

        // A null event passes the cast and is skipped by the check; any other type throws
        // ClassCastException.
        ListItem item = (ListItem) event;
        if (item != null && !item.isPinned()) {
            Logger.debug(fragment.TAG, fragment.TAG + "onReceivedAction>> notify");
            fragment.collectBlockedContacts();
            fragment.adapter.setItems(fragment.blockedItems);
        }
    }

}
