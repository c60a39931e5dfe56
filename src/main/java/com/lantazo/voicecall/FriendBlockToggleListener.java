package com.lantazo.voicecall;

import android.widget.CompoundButton;

import com.lantazo.contacts.db.UserSession;

/**
 * Reacts to the favorite check box on the call log details screen.
 */
class FriendBlockToggleListener implements CompoundButton.OnCheckedChangeListener{

    final CallLogDetailsActivity activity;

    FriendBlockToggleListener(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only acts while the box is enabled.
        if (activity.chatSettingFavCheckBox.isEnabled()) {
            // Checking sets favorite to 1. Unchecking sets 0 and removes the stored friend.
            if (isChecked) {
                activity.friendInfo.setIsFavorite(1);
                UserSession.getInstance(activity.getApplicationContext()).containsProfile(activity.friendInfo.getUserIdentity());
            } else {
                activity.friendInfo.setIsFavorite(0);
                UserSession.getInstance(activity.getApplicationContext()).removeStoredFriend(activity.friendInfo.getUserIdentity());
            }
        }
    }
}
