/*
 * Refreshes the favourite check box of a CallLogDetailsActivity from a JSON update. Only when the
 * update's utId is positive and equals the activity's friendUtId does the stored profile set the
 * box: visible when friendship status is 1, invisible otherwise, and checked only when favorite is
 * 1. updateFriendshipStatus runs in every case.
 */
package com.lantazo.voicecall;

import android.view.View;

import com.lantazo.contacts.db.UserSession;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;

import org.json.JSONObject;

class ApplyFriendStatusRunnable implements Runnable {
    final CallLogDetailsActivity activity;
    final JSONObject json;

    ApplyFriendStatusRunnable(CallLogDetailsActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        // A missing utId reads as 0, which skips the profile step.
        long userTableId = json.optLong("utId", 0L);
        if (userTableId > 0 && userTableId == activity.friendUtId) {
            Profile friendInfo = UserSession.getInstance(App.getAppContext()).getProfile(userTableId);
            if (friendInfo.getFriendShipStatus() == 1) {
                activity.chatSettingFavCheckBox.setVisibility(View.VISIBLE);
            } else {
                activity.chatSettingFavCheckBox.setVisibility(View.INVISIBLE);
            }
            if (friendInfo.getIsFavorite() == 1) {

                activity.chatSettingFavCheckBox.setChecked(true);
            } else {

                activity.chatSettingFavCheckBox.setChecked(false);
            }
        }
        activity.updateFriendshipStatus();
    }
}
