package com.lantazo.ringlite;

/** Sends the user to the add-user screen with the collected sign-up data. */
class StartAddUserRunnable implements Runnable {
  final SignupNewActivity activity;

  StartAddUserRunnable(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Forces loginType to 3 before handing the data on, replacing any earlier value.
    activity.signUpData.signUpType = 3;
    // the server checked the mailed code (evc)
    activity.signUpData.emailConfirmed = true;
    AddUserActivity.launch(activity, activity.signUpData);
  }
}
