// Stand-in for Google Maps' CameraUpdateFactory (Play services, a renderer; not served), under the
// names the app's code calls: newLatLngZoom(LatLng, float) and a(float), a zoom that keeps the target.
// Not the vendor's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
