/*
 * Opens the official list screen from the adapter's activity. The adapter attaches this listener
 * only to hidden entries' cards.
 */
package com.lantazo.contacts2;

import android.view.View;

import com.lantazo.ringlite.RingIdOfficialListActivity;

class OfficialListClickListener implements View.OnClickListener {
    private final ContactsAdapter adapter;

    OfficialListClickListener(ContactsAdapter contactsAdapter) {
        super();
        adapter = contactsAdapter;
    }

    @Override
    public void onClick(View view) {
        RingIdOfficialListActivity.start(adapter.activity);
    }
}
