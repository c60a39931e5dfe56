/*
 * Dialog button handler that opens the sign-in screen with false, without clearing any cache or
 * logging.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {

  final LogoutActivity activity;

  LogoutCancelListener(LogoutActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    SignInNewActivity.start(activity, false);
  }
}
