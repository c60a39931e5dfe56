/*
 * Delayed check that runs SignInNewActivity's loading-timeout handler only while timeoutActive is
 * still set. SignInTask clears that flag on failure.
 */
package com.lantazo.ringlite;

class LoadingTimeoutRunnable implements Runnable {
  final SignInNewActivity activity;

  LoadingTimeoutRunnable(SignInNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.timeoutActive) {
      activity.onLoadingTimeout();
    }
  }
}
