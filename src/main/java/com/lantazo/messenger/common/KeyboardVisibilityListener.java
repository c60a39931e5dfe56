/*
 * Receives keyboard events from KeyboardHeightProvider: a height in pixels while the keyboard is
 * open, and a call when it hides.
 */
package com.lantazo.messenger.common;

public interface KeyboardVisibilityListener
{
    void onHeightChanged(int height);

    void onKeyboardHidden();
}
