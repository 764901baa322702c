// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps;

/** No map is drawn, so there are no controls to show or hide. */
public final class UiSettings {
    public void setZoomControlsEnabled(boolean activo) { }
    public void setCompassEnabled(boolean activo) { }
    public void setMyLocationButtonEnabled(boolean activo) { }
    public void setMapToolbarEnabled(boolean activo) { }
}
