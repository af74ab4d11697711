// Stand-in for com.google.android.gms.location.LocationServices (Google Play services).
package com.google.android.gms.location;

public class LocationServices {
    /**
     * API is a plain Object here, not the library's Api type.
     */
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
