// Stand-in for Google Maps' CameraUpdate (Play services, a renderer; not served): a change of target
// and/or zoom that a GoogleMap stand-in applies to its camera. Not the vendor's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
