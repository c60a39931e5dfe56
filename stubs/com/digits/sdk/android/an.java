// Stand-in for the Digits SDK (phone number verification, a sign-in service, not served) entry point,
// under the name and members the app's code calls. There is no verification service: the number
// given to the builder is reported as verified, a missing one as a failure. Not the vendor's code.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class an {
    private static final SessionManager sessionManager = new SessionManager();
    private static long nextSessionId = 1;

    /** Starts a verification; the callback is called on the main thread once it ends. */
    public static void a(final ba config) {
        final g callback = config.callback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String number = config.phoneNumber == null ? "" : config.phoneNumber.trim();
                if (TextUtils.isEmpty(number) || !number.replace("+", "").matches("[0-9]+")) {
                    callback.failure(new DigitsException("No phone number to verify"));
                    return;
                }
                DigitsSession session;
                synchronized (an.class) {
                    session = new DigitsSession(nextSessionId++, number);
                }
                sessionManager.add(session);
                callback.success(session, number);
            }
        });
    }

    /** The store of the verified sessions. */
    public static SessionManager b() {
        return sessionManager;
    }
}
