/*
 * Loads friends, removes those that can't be blocked, then hands the list refresh to the UI
 * thread.
 */
package com.lantazo.ringlite;

class FriendPickerLoadRunnable implements Runnable {

  final FriendPickerForBlockActivity activity;

  FriendPickerLoadRunnable(FriendPickerForBlockActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.loadFriends();
    activity.removeNonBlockableFriends();
    // runOnUiThread lets this run on a worker thread while the list update still happens on the UI
    // thread.
    activity.runOnUiThread(new FriendPickerUpdateRunnable(this));
  }
}
