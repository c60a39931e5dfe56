/*
 * Dialog button handler on SignupNewActivity. When a network is available, it starts a
 * SignupRequestTask with argument 1, first setting isEmailPicked and revealing the email, PIN and
 * next views unless signupMode is 2. When offline, it shows a server-communication message with an
 * empty title instead.
 */
package com.lantazo.ringlite;

import android.content.DialogInterface;
import android.view.View;

import com.lantazo.util.NetworkUtils;

class ResendCodeClickListener implements DialogInterface.OnClickListener {
  final SignupNewActivity activity;

  ResendCodeClickListener(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (NetworkUtils.isNetworkAvailable(activity)) {
      if (activity.signupMode != 2) {
        activity.isEmailPicked = true;
        activity.emailLayout.setVisibility(View.VISIBLE);
        activity.pinLayout.setVisibility(View.VISIBLE);
        activity.nextButton.setVisibility(View.VISIBLE);
      }
      new SignupRequestTask(activity, 1).execute();
    } else {
      activity.showMessage(
          "",
          "Problem with server communication. "
              + "Please check your internet or try again later.");
    }
  }
}
