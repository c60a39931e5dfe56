/*
 * Closes the friend picker when run, so finish can be posted as a deferred step.
 */
package com.lantazo.ringlite;

class FriendPickerFinishRunnable implements Runnable {

  final FriendPickerForBlockActivity activity;

  FriendPickerFinishRunnable(FriendPickerForBlockActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.finish();
  }
}
