/*
 * Creates the multiple-login dialog with one OK button wired to a WelcomeDialogDismissListener.
 */
package com.lantazo.ringlite;

import com.lantazo.util.DialogHelper;

class LogoutDialogRunnable implements Runnable {

  final LogoutActivity activity;

  LogoutDialogRunnable(LogoutActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    WelcomeDialogDismissListener buttonListener = new WelcomeDialogDismissListener(this);
    // The dialog is created only when the activity has none yet, so repeated runs don't stack
    // dialogs.
    if (activity.dialog == null) {
      activity.dialog = DialogHelper.createSingleButtonDialog(activity,
          activity.getString(R.string.multiple_login_message_title),
          activity.getString(R.string.multiple_login_message), activity.getString(R.string.ok),
          buttonListener, false);
    }
  }
}
