// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete (Google Play services): reads the picked place from double extras "latitude" and "longitude".
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static Place getPlace(Context context, Intent intent) {
        if (!intent.hasExtra("latitude")) {
            return null;
        }
        final LatLng latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }
}
