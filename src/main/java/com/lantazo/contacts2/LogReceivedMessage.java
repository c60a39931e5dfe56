/*
 * Posted for type 23 packets larger than one entry; on the UI thread it only logs how many
 * received messages the user session holds, and leaves the list unchanged.
 */
package com.lantazo.contacts2;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.util.Logger;

class LogReceivedMessage implements Runnable {
    final ContactsFragment fragment;

    LogReceivedMessage(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Log the number of received messages
    @Override
    public void run() {
        Logger.debug("ContactsFragment", "onReceivedMessage " +
                UserSession.getInstance(fragment.getActivity()).getReceivedMessages().size());
    }
}
