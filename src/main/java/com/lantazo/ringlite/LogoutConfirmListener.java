/*
 * Dialog button handler that logs its tag and opens the sign-in screen with the rememberLogin flag
 * given at construction. This lets one class serve buttons that differ only in their log text and
 * that flag.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;

import com.lantazo.util.Logger;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

  final LogoutActivity activity;
  final String tag;
  final boolean rememberLogin;

  LogoutConfirmListener(LogoutActivity activity, String tag, boolean rememberLogin) {
    this.activity = activity;
    this.tag = tag;
    this.rememberLogin = rememberLogin;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    Logger.debug("LogoutActivity", tag);
    SignInNewActivity.start(activity, rememberLogin);
  }
}
