/*
 * Routes the password field's keyboard Done action into the same path as tapping signInButton.
 */
package com.lantazo.ringlite;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Clicks the login button on the keyboard's "Done" action. */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {
  final SignInNewActivity activity;

  PasswordEditorActionListener(SignInNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      activity.signInButton.performClick();
      // Returning true marks the Done action as handled. Any other action returns false and keeps
      // the keyboard's default behaviour.
      return true;
    }
    return false;
  }
}
