// Stand-in for com.google.android.gms.location.places.Place (Google Play services).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
