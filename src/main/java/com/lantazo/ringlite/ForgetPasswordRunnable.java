package com.lantazo.ringlite;

/** Launches forget-password if recovery options exist, otherwise tells the user there are none. */
class ForgetPasswordRunnable implements Runnable {
  final SignupNewActivity activity;

  ForgetPasswordRunnable(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // suggestions is static and shared. Once ClearExistingUsersClickListener empties it, this path
    // always shows the no-option message.
    if (SignupNewActivity.suggestions.size() > 0) {
      ForgetPasswordActivity.launch(activity, activity.signUpData.ringId);
    } else {
      activity.showMessage(
          activity.getString(R.string.pass_recovery_no_option),
          activity.getString(R.string.pass_recovery_no_option_msg));
    }
  }
}
