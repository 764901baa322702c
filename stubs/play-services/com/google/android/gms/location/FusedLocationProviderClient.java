// Stand-in for Google Play services (not on these machines): only what the app calls.
// Hands on to Android's LocationManager (GPS provider, at the request's interval).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> escuchas = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback); // a new request for the same callback replaces the old one
        LocationListener escucha = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        escuchas.put(callback, escucha);
        // Only Android's GPS provider is asked, at the request's interval and with no minimum
        // distance, so the priority plays no part; Play services instead picks its location
        // sources by the request's priority.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.intervalo, 0, escucha,
                looper != null ? looper : Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener escucha = escuchas.remove(callback);
        if (escucha != null) {
            manager.removeUpdates(escucha);
        }
    }
}
