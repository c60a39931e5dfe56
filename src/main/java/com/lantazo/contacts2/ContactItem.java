/*
 * One list row: a contact, plus the header text and source index of the section it falls under.
 */
package com.lantazo.contacts2;

import com.lantazo.model.FeedItem;

public class ContactItem {

    public FeedItem contact;
    public String header;
    public int headerPosition;
    final ContactsAdapter adapter;

    public ContactItem(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
}
