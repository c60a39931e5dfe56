/*
 * Re-checks the sign-in form after each username edit. The sign-in button is enabled at full alpha
 * only when both trimmed fields are non-empty; otherwise it is dimmed to 0.6 and disabled.
 */
package com.lantazo.ringlite;

import android.text.Editable;
import android.text.TextWatcher;

class UsernameTextWatcher implements TextWatcher {
    final SignInNewActivity activity;

    UsernameTextWatcher(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void afterTextChanged(Editable editable) {
        // Both fields are checked, not just the username, so clearing either one disables the
        // button. Unlike PasswordTextWatcher, this leaves the clear button alone.
        if (activity.usernameField.getText().toString().trim().equalsIgnoreCase("") || activity.passwordField.getText().toString().trim().equalsIgnoreCase("")) {
            activity.signInButton.setAlpha(0.6F);
            activity.signInButton.setEnabled(false);
            return;
        }
        activity.signInButton.setAlpha(1.0F);
        activity.signInButton.setEnabled(true);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
