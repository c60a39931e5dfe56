/*
 * Updates the block label on the single chat settings screen and then asks the activity to toggle
 * the block. isBlocked is read before toggleBlockNonFriend runs, so the text is chosen from the
 * state the toggle starts from.
 */
package com.lantazo.messenger.chatsetting;

import android.view.View;

import com.lantazo.util.Logger;

class BlockUnblockClickListener implements View.OnClickListener {
  final SingleChatSettingsActivity settingsActivity;

  BlockUnblockClickListener(SingleChatSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  @Override
  public void onClick(View view) {
    Logger.debug("BLOCK_UNBLOCK", "on click:" + settingsActivity.isBlocked);

    if (settingsActivity.isBlocked) {
      settingsActivity.blockFriendText.setText(settingsActivity.blockText);
    } else {
      settingsActivity.blockFriendText.setText(settingsActivity.unblockText);
    }
    settingsActivity.toggleBlockNonFriend();
  }
}
