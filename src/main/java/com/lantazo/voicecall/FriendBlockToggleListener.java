package com.lantazo.voicecall;

import android.widget.CompoundButton;

import com.lantazo.cache.CacheManager;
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
            // Checking sets favorite to 1, unchecking sets 0, on the friend shown and on the
            // friend's stored row (countEntries and countMatches set and clear its favourite flag);
            // either way the friend stays a friend.
            UserSession session = UserSession.getInstance(activity.getApplicationContext());
            if (isChecked) {
                activity.friendInfo.setIsFavorite(1);
                new CacheManager(activity.getApplicationContext()).countEntries(session.getUserName(), activity.friendInfo.getUserIdentity());
            } else {
                activity.friendInfo.setIsFavorite(0);
                new CacheManager(activity.getApplicationContext()).countMatches(session.getUserName(), activity.friendInfo.getUserIdentity());
            }
        }
    }
}
