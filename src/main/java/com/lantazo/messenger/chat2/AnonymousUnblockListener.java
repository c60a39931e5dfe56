/*
 * Handles the OK button of the anonymous-chat block dialog. It calls sendDeviceInfoRequest with
 * the fixed arguments 10 and 1 and clears both access flags on the panel.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;

    class AnonymousUnblockListener implements View.OnClickListener {
        final ChatBlockPanel panel;
        AnonymousUnblockListener(ChatBlockPanel panel){this.panel = panel;}
        @Override
        public void onClick(View v) {
            AuthServerRequests.sendDeviceInfoRequest(panel.TAG, 10, 1);
            panel.chatAccessDisabled = false;
            panel.anonChatDisabled = false;
            // The online-status request is skipped while the user's own block still stands.
            if (!panel.blockByMe) {
                AuthServerRequests.sendFriendOnlineStatusRequest(panel.userId);
            }
        }
    }
