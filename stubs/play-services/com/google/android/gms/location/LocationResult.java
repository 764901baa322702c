// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> ubicaciones;

    LocationResult(List<Location> ubicaciones) {
        this.ubicaciones = ubicaciones;
    }

    public List<Location> getLocations() {
        return ubicaciones;
    }
}
