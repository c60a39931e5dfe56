/*
 * Hides the activity's favourite check box, then has the activity refresh its friendship status
 * and set up its scroll listener, in that order, after a debug log line.
 */
package com.lantazo.voicecall;

import android.view.View;

import com.lantazo.util.Logger;

class RefreshFriendshipRunnable implements Runnable {

    final CallLogDetailsActivity activity;

    RefreshFriendshipRunnable(CallLogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug(activity.TAG,"Profile Friendship status: ");
        activity.chatSettingFavCheckBox.setVisibility(View.INVISIBLE);
        activity. updateFriendshipStatus();
        activity.setupScrollListener();
    }
}
