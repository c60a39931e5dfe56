/*
 * Builds a single-button dialog on SignInNewActivity through DialogHelper, showing the stored
 * title and message with the ok string as the button label. Tapping the button runs
 * NoOpClickListener, which takes no action.
 */
package com.lantazo.ringlite;

import android.view.View;

import com.lantazo.util.DialogHelper;

class AlertOnUiRunnable implements Runnable {
  final SignInNewActivity activity;
  final String title;
  final String message;

  AlertOnUiRunnable(SignInNewActivity activity, String title, String message) {
    this.activity = activity;
    this.title = title;
    this.message = message;
  }

  @Override
  public void run() {
    View.OnClickListener okListener = new NoOpClickListener(this);
    DialogHelper.createSingleButtonDialog(
        activity,
        title,
        message,
        activity.getString(R.string.ok),
        okListener,
        false);
  }
}
