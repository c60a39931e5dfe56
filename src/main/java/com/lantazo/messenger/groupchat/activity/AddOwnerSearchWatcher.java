/*
 * Filters the owner-picker list as the user types, handing the full search text to the activity's
 * applyFilter on each change.
 */
package com.lantazo.messenger.groupchat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AddOwnerSearchWatcher implements TextWatcher {
    final AddOwnerActivity activity;

    AddOwnerSearchWatcher(AddOwnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for every insertion or deletion, including clearing the box, which passes an empty
        // string.
        activity.applyFilter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
