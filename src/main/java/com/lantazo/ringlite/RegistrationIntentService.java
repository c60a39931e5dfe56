/*
 * Background service that sends the Firebase instance value with an account status request when
 * the "sentTokenToServer" flag in FeedPrefs is still false.
 */
package com.lantazo.ringlite;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lantazo.authserver.AuthServerRequests;
import com.lantazo.util.FeedPrefs;
import com.lantazo.util.Logger;

public class RegistrationIntentService extends IntentService {

    private static final String[] SCOPES = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The flags live in FeedPrefs: the 205 reply sets sentTokenToServer, signing out removes
        // both. A token not sent yet is sent now.
        try {
            boolean sent = FeedPrefs.getBoolean("sentTokenToServer", false);
            FeedPrefs.getBoolean("sentTokenToServerforInvalidsession", false);
            if (!sent) {
                // The request runs only while the flag is false; its reply, not this service, sets
                // the flag.
                AuthServerRequests.sendAccountStatusRequest(FirebaseInstanceId.getInstance().d());
            }
        } catch (Exception e) {
            // On failure the flag is forced false so the next run of this service sends again.
            Logger.warn("RegIntentService", "Failed to complete token refresh  " + e);
            FeedPrefs.putBoolean("sentTokenToServer", false);
        }

    }

    public static String getGcmToken() {
        String token = null;

        Logger.debug("RegIntentService", "getGCMToken " + token);

        return token;
    }
}
