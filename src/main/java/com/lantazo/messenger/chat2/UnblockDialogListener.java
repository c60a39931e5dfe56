/*
 * OK handler for the unblock dialog. It undoes the user's own block through blockOrUnblock, or
 * else clears disabled chat access with a server request. It then resets the button label,
 * requests online status and hides the fake bar.
 */
package com.lantazo.messenger.chat2;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.ringlite.R;

    class UnblockDialogListener implements View.OnClickListener {
        final ChatBlockPanel panel;
        UnblockDialogListener(ChatBlockPanel panel){this.panel = panel;}
        @Override
        public void onClick(View v) {
            if (panel.blockByMe) {
                panel.blockOrUnblock();
            }
            else if (panel.chatAccessDisabled) {
                panel.chatAccessDisabled = false;
                AuthServerRequests.sendVersionUpdateRequest(panel.TAG, 7, 1, panel.profile.getUserTableId());
            }
            if (panel.blockButton.getVisibility() == View.VISIBLE) {
                panel.blockButton.setText(panel.getContext().getString(R.string.block_fragment));
            }
            AuthServerRequests.sendFriendOnlineStatusRequest(panel.userId);
            panel.setVisibilityFakeBar(false);
        }
    }
