// Stand-in for Google Maps' OnMapReadyCallback (Play services, a renderer; not served). Not the
// vendor's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
