// Stand-in for Google Play services (not on these machines): only what the app calls.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions opciones;

    public Marker(MarkerOptions opciones) {
        this.opciones = opciones;
    }

    public String getTitle() {
        return opciones.titulo;
    }

    public LatLng getPosition() {
        return opciones.posicion;
    }
}
