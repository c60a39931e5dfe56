package com.lantazo.widgets;

/**
 * Told by PinEntryView when the entered code changes and when the keyboard's done action is used.
 */
public interface InputListener {
    void onTextChanged(String text);

    void onDone();
}
