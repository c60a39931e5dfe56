/*
 * Handles the submit tap on the new-password form. It checks the trimmed password's length against
 * resource limits and checks that both fields match. If both pass, it sends the change request,
 * marks it pending and shows progress. It also schedules a 5-second check that reports a network
 * error if the pending flag is still set.
 */
package com.lantazo.ringlite;

import android.os.Handler;
import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.util.Logger;

class ForgetPasswordSubmitListener implements View.OnClickListener {

  final ForgetPasswordActivity activity;

  ForgetPasswordSubmitListener(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    // Because both fields are trimmed, leading and trailing spaces count neither toward the length
    // nor in the match.
    String passwordText = activity.newPasswordField.getText().toString().trim();
    String confirmPasswordText = activity.confirmPasswordField.getText().toString().trim();
    // Both bounds are inclusive: with limits of 6 and 20, a 6-character password passes and a
    // 21-character one gets the length message.
    if (passwordText.length() >= activity.getResources()
        .getInteger(R.integer.pass_min_lim) && passwordText.length() <= activity.getResources()
        .getInteger(R.integer.pass_max_lim)) {
      /**
       * if Passwords are not same
       */
      if (!passwordText.equals(confirmPasswordText)) {
        activity.showToastMessage(
            activity.getResources().getString(R.string.pass_recovery_incorrect_new_pass));
      } else {
        AuthServerRequests.sendPasswordChangeRequest("ForgetPasswordActivity",
            activity.recoveryInfo.ringId, passwordText);

        try {
          activity.requestPending = true;
          activity.showProgress();
          // Handler() binds to the looper of the calling thread, here the click's UI thread, so
          // the delayed check runs there.
          new Handler().postDelayed(new ForgetPasswordDelayedRetryRunnable(this), 5000);
        } catch (Exception e) {
          Logger.error("ForgetPasswordActivity", e);
        }
      }
    } else {
      activity.showToastMessage(activity.getResources().getString(R.string.pass_length));
    }
  }
}
