/*
 * Handles the hidden EditText's editor actions: only IME_ACTION_DONE is consumed, and it is
 * reported to codeListener when one is set.
 */
package com.lantazo.widgets;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done action reports the code as finished.
 */
class PinEntryEditorActionListener implements TextView.OnEditorActionListener {
    final PinEntryView view;

    PinEntryEditorActionListener(PinEntryView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (view.codeListener != null) {
                view.codeListener.onDone();
            }
            // Done is consumed even without a listener; other actions return false, so their
            // default handling still runs.
            return true;
        }
        return false;
    }
}
