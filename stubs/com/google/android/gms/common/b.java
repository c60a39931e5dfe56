// Stand-in for Play services' availability check, under the names the app's code calls: b.a() the
// instance, a(Context) the status code, a(Activity, code, requestCode) the error dialog. Play
// services are not installed here, so the status is SERVICE_MISSING unless the places picker
// activity can be resolved on this device. Not the vendor's code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class b {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public int a(Context context) {
        return com.google.android.gms.location.places.a.b.pickerIntent().resolveActivity(context.getPackageManager()) != null
                ? SUCCESS : SERVICE_MISSING;
    }

    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(errorCode == SUCCESS ? "Google Play services are available."
                        : "This app needs Google Play services, which are missing on this device (code " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
