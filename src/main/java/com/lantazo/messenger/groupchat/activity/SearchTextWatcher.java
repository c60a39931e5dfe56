/*
 * Forwards each change of the AddAdminsActivity search box, as the whole current text, to its
 * applyFilter; the before and after callbacks do nothing.
 */
package com.lantazo.messenger.groupchat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher
implements TextWatcher {
    final AddAdminsActivity activity;

    SearchTextWatcher(AddAdminsActivity addAdminsActivity) {
        this.activity = addAdminsActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
        this.activity.applyFilter(charSequence.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
