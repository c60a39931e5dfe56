// Stand-in for Google Maps' MarkerOptions (Play services, a renderer; not served), under the names the
// app's code calls: position(LatLng), a(String) the title, b(String) the snippet. Not the vendor's code.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
