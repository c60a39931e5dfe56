/*
 * Handles the unblock dialog that CallStarter shows when startCall targets a blocked user.
 * Confirming with a network unblocks the user in ChatSmsDatabase and, when the session has a
 * profile for the user, sends a batch id-list request for it; the call itself is not started.
 * Without a network only the error toast shows.
 */
package com.lantazo.voicecall;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.contacts.db.UserSession;
import com.lantazo.messenger.storage.ChatSmsDatabase;
import com.lantazo.model.Profile;
import com.lantazo.ringlite.App;
import com.lantazo.util.AppUtils;
import com.lantazo.util.NetworkUtils;
import com.lantazo.voicecall.session.DialogCallback;

final class UnblockChatOnCallStart implements DialogCallback {

    final long userId;

    UnblockChatOnCallStart(long userId) {
        this.userId = userId;
    }

    @Override
    public void onPositive() {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            AppUtils.showNetworkErrorToast(App.getAppContext());
        } else {
            ChatSmsDatabase.getInstance().unblockUser(userId);
            Profile profile = UserSession.getInstance(App.getAppContext()).getProfile(userId);
            if (profile != null) {
                // The flag is 1 when the access state is 0 and 0 for any other state, e.g. 2 gives
                // 0.
                AuthServerRequests.sendBatchIdListRequest(CallStarter.logTag, profile.getAccessState() == 0 ? 1 : 0, new long[]{profile.getUserTableId()});
            }
        }
    }

    @Override
    public void onNegative() {

    }
}
