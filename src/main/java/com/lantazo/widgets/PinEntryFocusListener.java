package com.lantazo.widgets;

import android.view.View;

/**
 * Passes the hidden EditText's focus changes on as the PinEntryView's own.
 */
class PinEntryFocusListener implements View.OnFocusChangeListener {
    final PinEntryView view;

    PinEntryFocusListener(PinEntryView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (view.focusListener != null) {
            view.focusListener.onFocusChange(view, hasFocus);
        }
    }
}
