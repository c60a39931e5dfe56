/*
 * Keyboard action handler for the forgotten-password form that treats the Done action as a tap on
 * the reset button.
 */
package com.lantazo.ringlite;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgetPasswordEditorActionListener implements TextView.OnEditorActionListener {

  final ForgetPasswordActivity activity;

  ForgetPasswordEditorActionListener(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      activity.resetButton.performClick();
      handled = true;
    }
    // Only Done returns true, so the system still gets to handle other actions such as Next.
    return handled;
  }
}
