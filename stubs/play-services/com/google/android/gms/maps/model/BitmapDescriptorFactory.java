// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int recurso) {
        return new BitmapDescriptor(recurso);
    }
}
