// Stand-in for the Places SDK (not served here): only what the app calls.
// A text field: the text typed is looked up with Android's Geocoder when the field is done.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private EditText campo;
    private Geocoder geocoder;
    private CharSequence pista;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        geocoder = new Geocoder(inflater.getContext());
        campo = new EditText(inflater.getContext());
        campo.setSingleLine(true);
        campo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        campo.setHint(pista);
        campo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                buscar(v.getText().toString());
                return true;
            }
        });
        return campo;
    }

    private void buscar(String texto) {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(texto, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> encontrados) {
                    elegir(encontrados);
                }

                @Override
                public void onError(String mensaje) {
                    listener.onError(new Status(mensaje));
                }
            });
            return;
        }
        try {
            elegir(geocoder.getFromLocationName(texto, 1));
        } catch (IOException e) {
            listener.onError(new Status(e.toString()));
        }
    }

    private void elegir(List<Address> encontrados) {
        if (encontrados == null || encontrados.isEmpty()) {
            listener.onError(new Status("Sin resultados"));
            return;
        }
        Address a = encontrados.get(0);
        StringBuilder direccion = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            direccion.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
        }
        // The Place holds only the address lines joined by commas and the position: lines "Blvd.
        // Bernardo Quintana 4100" and "Alamos" give "Blvd. Bernardo Quintana 4100, Alamos". The
        // SDK widget also fills fields such as the ID and name.
        listener.onPlaceSelected(new Place(direccion.toString(), new LatLng(a.getLatitude(), a.getLongitude())));
    }

    /**
     * Ignored here; in the SDK these fields choose what the selected Place holds.
     */
    public void setPlaceFields(List<Place.Field> campos) {
    }

    public void setHint(CharSequence hint) {
        pista = hint;
        if (campo != null) {
            campo.setHint(hint);
        }
    }

    /** The Geocoder takes no country filter. */
    public void setCountry(String pais) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
