/*
 * Back-button handler for the block-friend picker that closes it with finish directly, without
 * going through onBackPressed.
 */
package com.lantazo.ringlite;

import android.view.View;

class FriendPickerBackClickListener implements View.OnClickListener {

  final FriendPickerForBlockActivity activity;

  FriendPickerBackClickListener(FriendPickerForBlockActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.finish();
  }
}
