/*
 * Drives the passenger side of the app under Robolectric against the dispatch server, with a
 * second Socket.IO client playing the driver's phone. pedirHastaElMapa logs in as a passenger and
 * sets a position. It opens Pedir, gives the destination field a fixed Geocoder answer and
 * requests the trip, then waits until MapsActivity opens. tomarElViaje builds on it: the driver
 * picks the offered trip id out of the text it received and confirms it. The tests check the home
 * buttons, the request the server logged, the empty-origin toast, the taxi data and cancelling.
 * After each test, terminarViaje closes the driver client and sends Servicio its cancel broadcast
 * if Servicio is still running.
 */
package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.zalriro.taxilibretaxistas.Vistas.Alerta;
import mx.com.zalriro.taxilibretaxistas.Vistas.Home;
import mx.com.zalriro.taxilibretaxistas.Vistas.MapsActivity;
import mx.com.zalriro.taxilibretaxistas.Vistas.Pedir;

/** Jobs 5, 8 and 9 on the passenger's phone; the driver is a second Socket.IO client. */
@RunWith(RobolectricTestRunner.class)
public class ViajePasajeroTest extends ConServidor {
    private OtroTelefono operador;

    @After
    public void terminarViaje() throws Exception {
        // operador stays null in tests that never reach tomarElViaje.
        if (operador != null) {
            operador.cerrar();
        }
        if (telefono.corre(Servicio.class)) {
            telefono.app.sendBroadcast(new Intent(Servicio.mBroadcastCancelarS));
            telefono.atender();
            Thread.sleep(300);
        }
    }

    private Pedir pedirHastaElMapa() {
        Home home = entrar("4422000001", "pasajero1");
        telefono.ubicar(20.5930, -100.3920);
        esperarEnServidor("Ubicacion 4422000001");
        home.PedirTaxi(null);
        // The origin field's hint, not its text, shows the place found for the position set above,
        // so the wait ends only when the hint starts with that street address.
        telefono.esperar("Pedir con el origen", () -> telefono.abierta(Pedir.class) != null
                && ((EditText) telefono.abierta(Pedir.class).getSupportFragmentManager()
                .findFragmentById(R.id.place_Origen).getView()).getHint().toString().startsWith("Av. Juarez 1, Centro"));
        Pedir pedir = telefono.abierta(Pedir.class);

        Object destino = pedir.getSupportFragmentManager().findFragmentById(R.id.place_Destino);
        Address antea = new Address(Locale.getDefault());
        antea.setAddressLine(0, "Blvd. Bernardo Quintana 4100");
        antea.setAddressLine(1, "Alamos");
        antea.setLatitude(20.6262);
        antea.setLongitude(-100.3737);
        // The destination fragment's private Geocoder is reached by reflection so that its shadow
        // answers any lookup with the one Address built above; the field name must match the
        // fragment's.
        shadowOf((Geocoder) ReflectionHelpers.getField(destino, "geocoder")).setFromLocation(Collections.singletonList(antea));
        EditText campo = (EditText) ((android.support.v4.app.Fragment) destino).getView();
        campo.setText("Plaza Antea");
        // Pressing the search action on the field is what runs the destination lookup.
        campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Pedir is pressed only after the fare reads like "Costo: 123.45", with exactly two
        // decimals.
        telefono.esperar("el costo", () -> texto(pedir, R.id.Costo).matches("Costo: \\d+\\.\\d\\d"));
        pedir.Pedir(null);
        esperarEnServidor("Pedir 4422000001");
        telefono.esperar("el mapa", () -> telefono.abierta(MapsActivity.class) != null);
        return pedir;
    }

    private MapsActivity tomarElViaje() throws Exception {
        pedirHastaElMapa();
        operador = new OtroTelefono("4421000001", "taxi01");
        telefono.esperar("la oferta", () -> operador.recibio("Trayectos [{"));
        // The driver's received events are searched as plain text, so the first offer decides:
        // "Trayectos [{"id":1" gives 1, which goes back as the ID of Confirmar.
        Matcher id = Pattern.compile("Trayectos \\[\\{\"id\":(\\d+)").matcher(operador.recibidos.toString());
        assertTrue(id.find());
        operador.emitir("Confirmar", "ID", Integer.parseInt(id.group(1)));
        telefono.esperar("los datos del taxi", () -> telefono.abierta(MapsActivity.class) != null
                && texto(telefono.abierta(MapsActivity.class), R.id.Datos).contains("Juan Perez"));
        return telefono.abierta(MapsActivity.class);
    }

    @Test
    public void homeDelPasajeroPideTaxiOEjecutivo() {
        Home home = entrar("4422000001", "pasajero1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.BotonesPedir).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Saldo).getVisibility());

        home.PedirTaxi(null);
        telefono.atender();
        assertTrue(((RadioButton) telefono.abierta(Pedir.class).findViewById(R.id.TipoVehiculo1)).isChecked());
        telefono.abierta(Pedir.class).Salir(null);
        telefono.atender();

        home.PedirEjecutivo(null);
        telefono.atender();
        assertTrue(((RadioButton) telefono.abierta(Pedir.class).findViewById(R.id.TipoVehiculo2)).isChecked());
    }

    @Test
    public void pedirConOrigenYDestinoCotizaYAbreElMapa() {
        pedirHastaElMapa();
        // The logged request must carry the origin and destination text exactly as written here,
        // including the double space.
        assertTrue(servidor.bitacora.toString().contains("Origen= Centro,  Santiago de Queretaro, Destino=Blvd. Bernardo Quintana 4100, Alamos}"));
        // where the passenger is and goes reaches the app alone
        assertTrue(shadowOf(telefono.app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("broadcast.PedirS")));
        assertTrue(shadowOf(telefono.app).getBroadcastIntents().stream().filter(i -> i.getAction().matches("broadcast\\.(Pedir|Cotizar)S"))
                .allMatch(i -> telefono.app.getPackageName().equals(i.getPackage())));
    }

    @Test
    public void pedirSinOrigenNoEnviaNada() {
        entrar("4422000001", "pasajero1").PedirTaxi(null);
        telefono.esperar("Pedir", () -> telefono.abierta(Pedir.class) != null);
        // The logged MiDireccion starts with Latitud=0 because no position was set, so the origin
        // stays empty.
        esperarEnServidor("MiDireccion 4422000001 {Latitud=0");

        telefono.abierta(Pedir.class).Pedir(null);

        assertEquals("Selecciona almenos el Origen ", ShadowToast.getTextOfLatestToast());
        telefono.atender();
        // Once pending work has run, no line of the server log may contain Pedir at all.
        assertFalse(servidor.bitacora.toString().contains("Pedir"));
    }

    @Test
    public void elMapaMuestraElTaxiAsignado() throws Exception {
        MapsActivity mapa = tomarElViaje();
        // The leading newline and the field order are part of the expected text, and the values
        // come from the driver account 4421000001.
        assertEquals("\nOperador: Juan Perez\nVehiculo: PlacasQRO-1234\nModelo Nissan Tsuru 2016\nColor Blanco", texto(mapa, R.id.Datos));
    }

    @Test
    public void cancelarTerminaElViajeEnAmbosTelefonos() throws Exception {
        MapsActivity mapa = tomarElViaje();
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.bntCancelar).getVisibility());

        mapa.findViewById(R.id.bntCancelar).performClick();

        esperarEnServidor("Cancelar 4422000001");
        // The passenger sees the cancel notice first; only after that does the wait for the
        // driver's own message begin.
        telefono.esperar("el aviso", () -> telefono.arriba() instanceof Alerta
                && texto(telefono.arriba(), R.id.Mensaje).equals("Servicio cancelado"));
        telefono.esperar("el aviso al operador", () -> operador.recibio("Cancelar {\"Mensaje\":\"El usuario cancelo el servicio\"}"));
    }
}
