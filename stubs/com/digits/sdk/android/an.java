// Stand-in for the Digits SDK (phone number verification, a sign-in service, not served) entry point,
// under the name and members the app's code calls. Its phone number screen (PhoneNumberActivity) asks
// for the number; there is no verification service, so the number typed is reported as verified.
// The SDK's context would come from its start in the app, which the app's code doesn't make: the
// application's is used. Not the vendor's code.
package com.digits.sdk.android;

import android.content.Context;
import android.content.Intent;

import com.lantazo.ringlite.App;

public class an {
    private static final SessionManager sessionManager = new SessionManager();
    private static long nextSessionId = 1;

    /**
     * Starts a verification: opens the phone number screen with the builder's number in its field;
     * the callback hears of the number typed there.
     */
    public static void a(final ba config) {
        if (config.callback == null) {
            return;
        }
        PhoneNumberActivity.pending = config;
        Context context = App.getAppContext();
        context.startActivity(new Intent(context, PhoneNumberActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Reports the number as verified, with a new session kept in the session store. */
    static void verified(g callback, String number) {
        DigitsSession session;
        synchronized (an.class) {
            session = new DigitsSession(nextSessionId++, number);
        }
        sessionManager.add(session);
        callback.success(session, number);
    }

    /** The store of the verified sessions. */
    public static SessionManager b() {
        return sessionManager;
    }
}
