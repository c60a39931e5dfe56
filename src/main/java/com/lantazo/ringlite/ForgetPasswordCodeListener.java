/*
 * Input listener for the code field. A text change enables the email Done button and makes it
 * fully opaque, and the keyboard's done action clicks that button.
 */
package com.lantazo.ringlite;

import com.lantazo.widgets.InputListener;

class ForgetPasswordCodeListener implements InputListener {

  final ForgetPasswordActivity activity;

  ForgetPasswordCodeListener(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void onTextChanged(String s) {
    // The new text is ignored, so any change enables the button, including one that empties the
    // field.
    activity.emailDoneButton.setAlpha(1.0f);
    activity.emailDoneButton.setEnabled(true);
  }

  @Override public void onDone() {
    activity.emailDoneButton.performClick();
  }
}
