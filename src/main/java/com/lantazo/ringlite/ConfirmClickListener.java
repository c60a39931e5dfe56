/*
 * Dialog button callback for SignupNewActivity that moves focus to the email field, but only when
 * signupMode is 3. In every other mode it does nothing.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
  final SignupNewActivity activity;

  ConfirmClickListener(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (activity.signupMode == 3) {
      activity.focusField(activity.emailField);
    }
  }
}
