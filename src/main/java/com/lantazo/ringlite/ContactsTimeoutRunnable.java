/*
 * Timeout step that opens the profile screen directly.
 */
package com.lantazo.ringlite;

class ContactsTimeoutRunnable implements Runnable {

  final ContactsSyncActivity activity;

  ContactsTimeoutRunnable(ContactsSyncActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    // Cancelling first keeps the timer's onFinish from opening the profile a second time.
    activity.timer.cancel();
    activity.openProfile();
  }
}
