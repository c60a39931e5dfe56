package com.lantazo.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the hidden EditText's text into the boxes (a dot for each character when inputMode is
 * 1) and reports it to the listener.
 */
class PinEntryTextWatcher implements TextWatcher {
    final PinEntryView view;

    PinEntryTextWatcher(PinEntryView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.code = s.toString();
        for (int i = 0; i < view.digitCount; i++) {
            PinEntryCell cell = (PinEntryCell) view.getChildAt(i);
            if (i < view.code.length()) {
                cell.setText(view.inputMode == 1 ? "\u2022" : String.valueOf(view.code.charAt(i)));
            } else {
                cell.setText("");
            }
        }
        if (view.codeListener != null) {
            view.codeListener.onTextChanged(view.code);
        }
    }
}
