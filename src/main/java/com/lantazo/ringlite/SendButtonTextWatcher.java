package com.lantazo.ringlite;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps SignupNewActivity's send-code button enabled only while emailField holds non-blank text,
 * checked on every change.
 */
class SendButtonTextWatcher implements TextWatcher {
  final SignupNewActivity activity;

  SendButtonTextWatcher(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start,
      int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start,
      int before, int count) {
    // The check reads emailField rather than s. After trim, text of only spaces such as "  "
    // counts as empty and disables the button at alpha 0.5.
    if (!activity.emailField.getText().toString().trim()
        .equalsIgnoreCase("")) {
      activity.sendCodeButton.setAlpha(1f);
      activity.sendCodeButton.setEnabled(true);
    } else {
      activity.sendCodeButton.setAlpha(0.5f);
      activity.sendCodeButton.setEnabled(false);
    }
  }
}
