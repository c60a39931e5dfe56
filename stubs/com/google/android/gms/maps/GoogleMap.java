// Stand-in for Google Maps' GoogleMap (Play services, a renderer; not served). It draws no tiles: it
// keeps the markers and the camera (target, zoom 2..21) that the app's code sets, under the names the
// code calls: addMarker(MarkerOptions), a(CameraUpdate) to move the camera, animateCamera(update,
// durationMs, callback), which lands at once. Not the vendor's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void a(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        cameraZoom = Math.max(2f, Math.min(21f, update.zoom));
    }

    public void animateCamera(CameraUpdate update, int durationMs, Object callback) {
        a(update);
    }
}
