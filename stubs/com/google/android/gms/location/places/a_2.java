// Stand-in for a picked place (Play services; not served), under the names the app's code calls: a()
// the name (null when the pick has none), b() the position, whose a and b are latitude and longitude.
// Not the vendor's code.
package com.google.android.gms.location.places;

public class a_2 {
    private final CharSequence name;
    private final Position position;

    public a_2(CharSequence name, double latitude, double longitude) {
        this.name = name;
        this.position = new Position(latitude, longitude);
    }

    public CharSequence a() {
        return name;
    }

    public Position b() {
        return position;
    }

    public static final class Position {
        public final double a;
        public final double b;

        Position(double latitude, double longitude) {
            this.a = latitude;
            this.b = longitude;
        }
    }
}
