package com.lantazo.ringlite;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * On the keyboard's "Done" action, clicks the send-code button if its layout is shown,
 * otherwise the next button.
 */
class SignupEditorActionListener implements TextView.OnEditorActionListener {
  final SignupNewActivity activity;

  SignupEditorActionListener(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (activity.sendCodeLayout.getVisibility() == View.VISIBLE) {
        activity.sendCodeButton.performClick();
      } else {
        activity.nextButton.performClick();
      }
      return true;
    }
    return false;
  }
}
