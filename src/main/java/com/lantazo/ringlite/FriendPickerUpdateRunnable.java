/*
 * UI-thread step after loading: it hides the progress bar, gives the loaded friend list to the
 * adapter, and redraws it.
 */
package com.lantazo.ringlite;

import android.view.View;

class FriendPickerUpdateRunnable implements Runnable {

  final FriendPickerLoadRunnable loadRunnable;

  FriendPickerUpdateRunnable(FriendPickerLoadRunnable loadRunnable) {
    this.loadRunnable = loadRunnable;
  }

  @Override public void run() {
    loadRunnable.activity.progressBar.setVisibility(View.GONE);
    loadRunnable.activity.adapter.updateItems(loadRunnable.activity.friendList);
    // Called after updateItems so the list redraws from the new items.
    loadRunnable.activity.adapter.notifyDataSetChanged();
  }
}
