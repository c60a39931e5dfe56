/*
 * Click handler that resets the search in an AddContactFragment. It drops queued searchHandler
 * work, empties the search text and field, clears contactMap and refreshes the contacts.
 */
package com.lantazo.contacts2;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final AddContactFragment owner;

    SearchClearClickListener(AddContactFragment owner) {
        this.owner = owner;
    }

    // Clear the search text and its results
    @Override
    public void onClick(View v) {
        // Queued work is removed first, so nothing queued earlier runs after the state below is
        // cleared.
        owner.searchHandler.removeCallbacksAndMessages(null);

        owner.searchText = "";
        owner.searchField.setText("");
        owner.contactMap.clear();
        owner.refreshContacts();
    }
}
