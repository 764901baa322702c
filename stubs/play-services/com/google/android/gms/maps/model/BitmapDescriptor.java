// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int recurso;

    BitmapDescriptor(int recurso) {
        this.recurso = recurso;
    }
}
