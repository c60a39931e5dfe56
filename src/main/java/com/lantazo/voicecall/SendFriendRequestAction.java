/*
 * Dialog callback for one user id. Confirming with a network first unblocks the user in
 * ChatSmsDatabase and then sends an add-friend request by id, tagged with the activity's TAG.
 * Without a network only the error toast shows and nothing changes, and cancelling does nothing.
 */
package com.lantazo.voicecall;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.ringlite.App;
import com.lantazo.util.AppUtils;
import com.lantazo.util.NetworkUtils;
import com.lantazo.voicecall.session.DialogCallback;

class SendFriendRequestAction implements DialogCallback {
    final CallLogDetailsActivity activity;
    final long userId;

    SendFriendRequestAction(CallLogDetailsActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onPositive() {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            AppUtils.showNetworkErrorToast(App.getAppContext());
        } else {
            ChatSmsDatabase.getInstance().unblockUser(userId);
            AuthServerRequests.sendAddFriendRequestById(activity.TAG, userId);
        }
    }

    @Override
    public void onNegative() {

    }
}
