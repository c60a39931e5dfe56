/*
 * Hides the soft keyboard for the name change fragment. It passes the window token of the name
 * field so the input method manager knows which window's keyboard to close.
 */
package com.lantazo.contacts2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
    final NameChangeDialogFragment dialog;

    HideKeyboardRunnable(NameChangeDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(dialog.nameEdit.getWindowToken(), 0);
    }
}
