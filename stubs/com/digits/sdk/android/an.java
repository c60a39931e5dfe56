// Stand-in for the Digits SDK (phone number verification, a sign-in service, not served) entry point,
// under the name and members the app's code calls. There is no verification service: the number
// given to the builder is reported as verified, a missing one as a failure. Handed only a dialing
// code (as the profile settings do), the number is the device's own line number, which the
// verification screen filled in from the SIM. Not the vendor's code.
package com.digits.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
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
                if (number.replace("+", "").length() <= 3) {
                    number = withLineNumber(number);
                }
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

    /**
     * The device's own number (TelephonyManager line 1); one without its "+" gets the dialing code
     * in front, less its trunk 0. Empty when the device has none.
     */
    private static String withLineNumber(String dialingCode) {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            String line = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (TextUtils.isEmpty(line)) {
                return "";
            }
            return line.startsWith("+") ? line : dialingCode + (line.startsWith("0") ? line.substring(1) : line);
        } catch (Exception e) {
            return "";
        }
    }

    /** The store of the verified sessions. */
    public static SessionManager b() {
        return sessionManager;
    }
}
