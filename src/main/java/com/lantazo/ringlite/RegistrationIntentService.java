package com.lantazo.ringlite;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lantazo.util.Logger;

/**
 * onHandleIntent runs on the IntentService worker thread, one intent at a time.
 */
public class RegistrationIntentService extends IntentService {

    private static final String[] SCOPES = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            sharedPreferences.getBoolean("sentTokenToServer", false);
            sharedPreferences.getBoolean("sentTokenToServerforInvalidsession", false);
        } catch (Exception e) {
            Logger.warn("RegIntentService", "Failed to complete token refresh  " + e);
            // On failure, the sent-token flag is reset to false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

    }

    public static String getGcmToken() {
        String token = null;

        Logger.debug("RegIntentService", "getGCMToken " + token);

        return token;
    }
}
