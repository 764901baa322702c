// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng posicion;
    String titulo;

    public MarkerOptions position(LatLng posicion) { this.posicion = posicion; return this; }
    public MarkerOptions title(String titulo) { this.titulo = titulo; return this; }
    // The text map shows a marker by its title and position only.
    public MarkerOptions snippet(String fragmento) { return this; }
    public MarkerOptions icon(BitmapDescriptor icono) { return this; }
    public MarkerOptions visible(boolean visible) { return this; }
    public MarkerOptions draggable(boolean arrastrable) { return this; }
    public MarkerOptions anchor(float x, float y) { return this; }
}
