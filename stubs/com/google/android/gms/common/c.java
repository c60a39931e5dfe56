// Stand-in for the Play services error the app's code catches as com.google.android.gms.common.c:
// Play services are not available on this device. Not the vendor's code.
package com.google.android.gms.common;

public class c extends Exception {
    public final int errorCode;

    public c(int errorCode) {
        super("Google Play services not available, code " + errorCode);
        this.errorCode = errorCode;
    }
}
