// Stand-in for a Google Maps marker (Play services, a renderer; not served): the marker a GoogleMap
// stand-in holds, with a(), which opens its info window (title and snippet). Not the vendor's code.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void a() {
        infoWindowShown = options.title != null;
    }
}
