// Stand-in for the Places picker's intent builder (Play services; not served), under the names the
// app's code calls: new b(), a(Activity) the picker intent. The intent names the picker's action; when
// no activity on the device handles it (Play services absent), a(Activity) throws c, as the real
// builder does without Play services. Not the vendor's code.
package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Intent;

public class b {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static Intent pickerIntent() {
        return new Intent(ACTION_PICK_PLACE);
    }

    public Intent a(Activity activity) throws com.google.android.gms.common.d, com.google.android.gms.common.c {
        Intent intent = pickerIntent();
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new com.google.android.gms.common.c(com.google.android.gms.common.b.SERVICE_MISSING);
        }
        return intent;
    }
}
