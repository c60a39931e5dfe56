package com.lantazo.voicecall;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every change of the typed number searches again, locally first and then on the server.
 */
class DialpadTextWatcher implements TextWatcher {
    final DialpadActivity activity;

    DialpadTextWatcher(DialpadActivity activity) {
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
        activity.startSearch();
    }
}
