/*
 * After each edit, searches the add contact fragment with the trimmed, lower-cased text. It then
 * sets the clear button and empty view according to whether the field is blank.
 */
package com.lantazo.contacts2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final AddContactFragment searchFragment;

    SearchTextWatcher(AddContactFragment fragment) {
        this.searchFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search also runs for blank text, before the blank case below is handled.
        searchFragment.searchContacts(s.toString().trim().toLowerCase());
        
        if (searchFragment.searchField.getText().toString().trim().equalsIgnoreCase("")) {
            searchFragment.crossButton.setVisibility(View.INVISIBLE);
            searchFragment.emptyView.setVisibility(View.VISIBLE);
            // Blank text drops every pending callback and message on the search handler and resets
            // the stored search text, so no earlier delayed search still fires.
            searchFragment.searchHandler.removeCallbacksAndMessages(null);
            searchFragment.searchText = "";
        } else {
            searchFragment.crossButton.setVisibility(View.VISIBLE);
            searchFragment.emptyView.setVisibility(View.GONE);
        }
    }
}
