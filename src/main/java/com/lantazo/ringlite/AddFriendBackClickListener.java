/*
 * Click handler that turns a tap on the add-friend screen's back control into the activity's
 * normal back navigation.
 */
package com.lantazo.ringlite;

import android.view.View;

class AddFriendBackClickListener implements View.OnClickListener {

  final AddFriendTabActivity activity;

  AddFriendBackClickListener(AddFriendTabActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.onBackPressed();
  }
}
