// Stand-in for the Places SDK (not served here): only what the app calls.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG }

    private final String direccion;
    private final LatLng lugar;

    public Place(String direccion, LatLng lugar) {
        this.direccion = direccion;
        this.lugar = lugar;
    }

    public String getAddress() {
        return direccion;
    }

    public LatLng getLatLng() {
        return lugar;
    }
}
