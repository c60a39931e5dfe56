/*
 * Handles the unblock dialog that CallStarter shows when startVideoCall targets a blocked user,
 * with the same steps as UnblockChatOnCallStart. Confirming with a network unblocks the user in
 * ChatSmsDatabase and, when the session has a profile, sends a batch id-list request for it; the
 * video call is not started. Without a network only the error toast shows.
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

final class UnblockChatOnVideoCall implements DialogCallback{

    final long userId;

    UnblockChatOnVideoCall(long friendId) {
        this.userId = friendId;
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
