/*
 * Completes a successful sign-in. It starts AuthRegisterService, resets the stored app update info
 * and asks the chat manager for offline messages. It then opens the contacts sync screen.
 */
package com.lantazo.ringlite;

import android.content.Intent;

import com.lantazo.authserver.AuthRegisterService;
import com.lantazo.messenger.chat2.ChatManager;
import com.lantazo.util.ServerConfig;

class SignInDoneRunnable implements Runnable {
    final SignInNewActivity activity;

    SignInDoneRunnable(SignInNewActivity signInNewActivity) {
        this.activity = signInNewActivity;
    }

    public void run() {
        this.activity.startService(new Intent(this.activity, AuthRegisterService.class));
        ServerConfig.resetAppUpdateInfo("SignInNewActivity");

        // Any exception from the offline message request is swallowed, so the sync screen still
        // opens.
        try {
            ChatManager.getInstance().requestOfflineMessages();
        } catch (Exception e) {
        }

        ContactsSyncActivity.launch(this.activity);
    }
}
