/*
 * Updates the contacts sync screen by restarting its timer and showing the current progress value
 * as a percent label.
 */
package com.lantazo.ringlite;

class ContactsProgressRunnable implements Runnable {

  final ContactsSyncActivity activity;

  ContactsProgressRunnable(ContactsSyncActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.restartTimer();
    // For example, a progress of 42 shows "42%".
    activity.setLoadingStatus("" + activity.progress + "%");
  }
}
