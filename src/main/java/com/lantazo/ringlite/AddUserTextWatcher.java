/*
 * Enables AddUserActivity's done button only while the name field holds more than whitespace, and
 * dims it to half opacity otherwise.
 */
package com.lantazo.ringlite;

import android.text.Editable;
import android.text.TextWatcher;

class AddUserTextWatcher implements TextWatcher {

    final AddUserActivity activity;


    AddUserTextWatcher(AddUserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Reads the name field directly and not s; for example, "  " trims to empty, which
        // disables the button.
        if (this.activity.nameEditText.getText().toString().trim().equalsIgnoreCase("")) {
            this.activity.doneButton.setAlpha(0.5f);

            this.activity.doneButton.setEnabled(false);
        }
        else {
            this.activity.doneButton.setAlpha(1.0f);

            this.activity.doneButton.setEnabled(true);
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
