/*
 * Reruns the contact filter with the whole current search text on every edit; the before and after
 * callbacks do nothing, so filtering happens once per change.
 */
package com.lantazo.messenger.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final ShareContactActivity activity;

    SearchTextWatcher(ShareContactActivity shareContactActivity) {
        activity = shareContactActivity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterContacts(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
