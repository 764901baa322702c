// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng posicion;
    String titulo, fragmento;
    BitmapDescriptor icono;
    boolean visible = true, arrastrable;
    float anclaX = 0.5f, anclaY = 1f;

    public MarkerOptions position(LatLng posicion) { this.posicion = posicion; return this; }
    public MarkerOptions title(String titulo) { this.titulo = titulo; return this; }
    public MarkerOptions snippet(String fragmento) { this.fragmento = fragmento; return this; }
    public MarkerOptions icon(BitmapDescriptor icono) { this.icono = icono; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions draggable(boolean arrastrable) { this.arrastrable = arrastrable; return this; }
    public MarkerOptions anchor(float x, float y) { anclaX = x; anclaY = y; return this; }
}
