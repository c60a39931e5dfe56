package com.lantazo.input.emoticon.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of the chat screen's activity.
 */
public class KeyboardEventHelper {
    private final Activity activity;

    public KeyboardEventHelper(Activity activity) {
        this.activity = activity;
    }

    public void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Height the soft keyboard takes from the window now, 0 when it is hidden.
     */
    public int getKeyboardHeight(View contentView) {
        android.graphics.Rect visible = new android.graphics.Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        return Math.max(0, contentView.getRootView().getHeight() - visible.bottom);
    }
}
