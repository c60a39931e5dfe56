// Stand-in for Google Maps' LatLng (Play services, a renderer; not served), with the members the app's
// code calls: a latitude/longitude pair, the latitude clamped to -90..90 and the longitude wrapped into
// -180..180. Not the vendor's code.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        double wrapped = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        this.longitude = longitude == 180.0 ? 180.0 : wrapped;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
