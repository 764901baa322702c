// Stand-in for Google Play services (not on these machines): only what the app calls.
// No map is drawn: the markers are listed as text on the fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> marcadores = new ArrayList<>();
    private final UiSettings ajustes = new UiSettings();
    private final TextView vista;
    private CameraPosition camara = new CameraPosition.Builder().build();

    GoogleMap(TextView vista) {
        this.vista = vista;
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        mostrar();
        return marcador;
    }

    public void clear() {
        marcadores.clear();
        mostrar();
    }

    private void mostrar() {
        StringBuilder texto = new StringBuilder();
        for (Marker m : marcadores) {
            texto.append(m.getTitle()).append(" (").append(m.getPosition().latitude).append(", ").append(m.getPosition().longitude).append(")\n");
        }
        vista.setText(texto);
    }

    public void moveCamera(CameraUpdate cambio) {
        camara = cambio.posicion;
    }

    public void animateCamera(CameraUpdate cambio) {
        moveCamera(cambio);
    }

    public CameraPosition getCameraPosition() {
        return camara;
    }

    public UiSettings getUiSettings() {
        return ajustes;
    }

    /** The text map has no location dot, traffic layer or markers to tap. */
    public void setMyLocationEnabled(boolean activo) {
    }

    public void setTrafficEnabled(boolean activo) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
