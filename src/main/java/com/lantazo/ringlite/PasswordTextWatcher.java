/*
 * Re-checks the sign-in form after each password edit. The sign-in button is enabled only when
 * both username and password are non-blank. The password clear button is shown only while the
 * password holds any text.
 */
package com.lantazo.ringlite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final SignInNewActivity activity;

    PasswordTextWatcher(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void afterTextChanged(Editable editable) {
        // Blankness is judged after trimming, so a password of only spaces keeps the button dimmed
        // to 0.6 alpha and disabled.
        if (activity.usernameField.getText().toString().trim().equalsIgnoreCase("") || this.activity.passwordField.getText().toString().trim().equalsIgnoreCase("")) {
            activity.signInButton.setAlpha(0.6F);
            activity.signInButton.setEnabled(false);
        } else {
            this.activity.signInButton.setAlpha(1.0F);
            this.activity.signInButton.setEnabled(true);
        }

        // This test does not trim, so a password of only spaces still shows the clear button.
        // clearButtonShown is reset only in the empty case and is never set true here.
        if (activity.passwordField.getText().toString().equalsIgnoreCase("")) {
            this.activity.passwordClearButton.setVisibility(View.GONE);
            this.activity.clearButtonShown = false;
        } else {
            this.activity.passwordClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
