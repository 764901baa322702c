// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoom, brujula, miUbicacion, barra;

    public void setZoomControlsEnabled(boolean activo) { zoom = activo; }
    public void setCompassEnabled(boolean activo) { brujula = activo; }
    public void setMyLocationButtonEnabled(boolean activo) { miUbicacion = activo; }
    public void setMapToolbarEnabled(boolean activo) { barra = activo; }
}
