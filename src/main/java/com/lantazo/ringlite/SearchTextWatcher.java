package com.lantazo.ringlite;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again, locally at once and remotely after a pause, each time the search text changes.
 * The query is trimmed and lowercased, as the local filter compares lowercased fields.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.searchWithDelay(s.toString().trim().toLowerCase());
    }
}
