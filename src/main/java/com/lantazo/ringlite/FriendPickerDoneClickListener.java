/*
 * Done-button handler that sends the block request only when at least one friend is selected; with
 * none selected, the tap does nothing.
 */
package com.lantazo.ringlite;

import android.view.View;

class FriendPickerDoneClickListener implements View.OnClickListener {

  final FriendPickerForBlockActivity activity;

  FriendPickerDoneClickListener(FriendPickerForBlockActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    if (!activity.selectedFriends.isEmpty()) {
      activity.sendBlockRequest();
    }
  }
}
