// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition posicion) {
        return new CameraUpdate(posicion);
    }

    public static CameraUpdate newLatLngZoom(LatLng lugar, float zoom) {
        return new CameraUpdate(new CameraPosition.Builder().target(lugar).zoom(zoom).build());
    }
}
