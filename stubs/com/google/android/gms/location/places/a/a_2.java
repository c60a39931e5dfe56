// Stand-in for the Places picker's result reader (Play services; not served), under the names the app's
// code calls: a_2.a(resultIntent, activity) returns the picked place from the result's extras
// "latitude", "longitude" and "name"; a result without a position gives a place at 0,0, which the app
// treats as no location. Not the vendor's code.
package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_NAME = "name";

    public static com.google.android.gms.location.places.a_2 a(Intent result, Activity activity) {
        return new com.google.android.gms.location.places.a_2(result.getCharSequenceExtra(EXTRA_NAME),
                result.getDoubleExtra(EXTRA_LATITUDE, 0), result.getDoubleExtra(EXTRA_LONGITUDE, 0));
    }
}
