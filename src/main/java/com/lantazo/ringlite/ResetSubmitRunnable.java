package com.lantazo.ringlite;

/** Clears the progress indicator and resets the submit-in-progress flag. */
class ResetSubmitRunnable implements Runnable {
  final SignupNewActivity activity;

  ResetSubmitRunnable(SignupNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.hideProgress(false);
    // Both are reset together so the screen neither shows nor tracks a submit in progress.
    activity.isSubmitting = false;
  }
}
