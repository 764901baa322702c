// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long intervalo = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The GPS provider is always the most accurate one. */
    public LocationRequest setPriority(int prioridad) {
        return this;
    }

    public LocationRequest setInterval(long milisegundos) {
        intervalo = milisegundos;
        return this;
    }
}
