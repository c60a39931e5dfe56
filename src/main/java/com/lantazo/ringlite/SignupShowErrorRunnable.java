/*
 * Wraps one showMessage call so the message can be queued as a Runnable. The title argument is
 * always the empty string.
 */
package com.lantazo.ringlite;

/** Displays the given message without a title. */
class SignupShowErrorRunnable implements Runnable {
  final SignupNewActivity activity;
  final String message;

  SignupShowErrorRunnable(SignupNewActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run() {
    activity.showMessage("", message);
  }
}
