/*
 * Lets the keyboard's search, done or Enter key submit the add-user form by clicking its done
 * button.
 */
package com.lantazo.ringlite;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AddUserEditorActionListener implements TextView.OnEditorActionListener {

    final AddUserActivity activity;


    AddUserEditorActionListener(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter arrives with an event, so only the key-down counts and the key-up
        // cannot click again; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            this.activity.doneButton.performClick();

            return true;
        }
        else {
            return false;
        }
    }
}
