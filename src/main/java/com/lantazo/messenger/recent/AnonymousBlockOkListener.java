/*
 * OK-button handler for the anonymous-chat block dialog that ChatAccessChecker builds.
 */
package com.lantazo.messenger.recent;

import android.view.View;

import com.lantazo.authserver.AuthServerRequests;

class AnonymousBlockOkListener implements View.OnClickListener{
    final ChatAccessChecker checker;

    AnonymousBlockOkListener(ChatAccessChecker chatAccessChecker) {
        this.checker = chatAccessChecker;
    }
    @Override
    public void onClick(View v) {
        // Sends one auth-server request tagged "ChatUserAccess" with the fixed arguments 10 and 1;
        // nothing is changed locally.
        AuthServerRequests.sendDeviceInfoRequest("ChatUserAccess", 10, 1);
    }
}
