// Stand-in for the Play services error the app's code catches as com.google.android.gms.common.d:
// Play services are present but need a repair or update. Not the vendor's code.
package com.google.android.gms.common;

public class d extends Exception {
    public final int connectionStatusCode;

    public d(String message, int connectionStatusCode) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }
}
