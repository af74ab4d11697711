// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services).
package com.google.android.gms.location;

/**
 * Only the interval is kept; priority and fastest interval are ignored.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
