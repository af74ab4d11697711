// Stand-in for com.google.android.gms.location.SettingsApi (Google Play services): location is on when the device's GPS provider is enabled.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        // The request is ignored and only GPS counts, while the library checks what the added
        // requests need.
        int code = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
        return new PendingResult<>(new LocationSettingsResult(new Status(code)));
    }
}
