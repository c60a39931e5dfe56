package com.lantazo.contacts2;

import com.lantazo.model.FeedItem;

/**
 * Receives the first contact each time ContactsFragment becomes visible.
 */
public interface OnContactSelectedListener {
    /**
     * Receives the contact to select in ContactsFragment
     */
    void onContactSelected(FeedItem item);
}
