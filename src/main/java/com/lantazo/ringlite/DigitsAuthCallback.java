/*
 * Phone verification callback for the forgotten-password screen. On success it compares the
 * verified number with the number the user typed, and moves to the reset panel only when the two
 * match. On failure it only logs.
 */
package com.lantazo.ringlite;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.lantazo.util.Logger;

class DigitsAuthCallback implements AuthCallback {

  final ForgetPasswordActivity activity;

  DigitsAuthCallback(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void success(DigitsSession session, String phoneNumber) {
    Logger.debug("ForgetPasswordActivity", "success ");
    Logger.debug("ForgetPasswordActivity", "success phoneNumber "
        + phoneNumber
        + " | session.getPhoneNumber() "
        + session.getPhoneNumber());
    // Falls back to the session's number when the callback passes none.
    if (null == phoneNumber) {
      phoneNumber = session.getPhoneNumber();
    }
    // Dashes are stripped from the typed number before an exact comparison, so "12-34" becomes
    // "1234"; all other characters are compared as typed.
    String phoneWithoutDash = activity.phoneText.getText().toString().trim().replace("-", "");
    if (phoneWithoutDash.equals(phoneNumber)) {
      activity.slideToReset();
    } else {
      activity.showMessage("", "Number not same");
    }
  }

  @Override public void failure(DigitsException exception) {
    Logger.debug("ForgetPasswordActivity", "failure ");
    Logger.error("ForgetPasswordActivity", exception);
  }
}
