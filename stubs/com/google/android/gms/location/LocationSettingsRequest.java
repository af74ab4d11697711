// Stand-in for com.google.android.gms.location.LocationSettingsRequest (Google Play services).
package com.google.android.gms.location;

/**
 * Holds nothing: added requests and setAlwaysShow are ignored.
 */
public class LocationSettingsRequest {

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
