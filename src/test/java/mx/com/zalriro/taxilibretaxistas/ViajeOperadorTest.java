/*
 * Plays a trip from the driver's side, with the passenger as an OtroTelefono client. tomarViaje
 * logs the app in as the driver, sends a location, has the passenger request a taxi, picks the
 * offer from Trayectos, and returns MapsActivity once it shows the passenger's data; most tests
 * build on it, then board and end the trip, rate it, call, exchange locations, receive base
 * messages or send an alert. The passenger is closed after every test, so its session does not
 * carry over on the shared server.
 */
package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mx.com.zalriro.taxilibretaxistas.Vistas.Alerta;
import mx.com.zalriro.taxilibretaxistas.Vistas.Calificar;
import mx.com.zalriro.taxilibretaxistas.Vistas.Home;
import mx.com.zalriro.taxilibretaxistas.Vistas.MapsActivity;
import mx.com.zalriro.taxilibretaxistas.Vistas.Trayectos;

/** Jobs 5 to 8, 10 and 13 on the driver's phone; the passenger is a second Socket.IO client. */
@RunWith(RobolectricTestRunner.class)
public class ViajeOperadorTest extends ConServidor {
    /**
     * Null in tests that never request a taxi.
     */
    private OtroTelefono pasajero;

    @After
    public void cerrarPasajero() throws Exception {
        // Skipped when the test never made a request.
        if (pasajero != null) {
            pasajero.cerrar();
        }
    }

    private Home entrarComoOperador() {
        Home home = entrar("4421000001", "taxi01");
        // The driver's first location is sent and seen on the server before any request is made.
        telefono.ubicar(20.5900, -100.3900);
        esperarEnServidor("Ubicacion 4421000001");
        return home;
    }

    private void pedirTaxi() throws Exception {
        pasajero = new OtroTelefono("4422000001", "pasajero1");
        telefono.esperar("el pasajero", () -> pasajero.recibio("Inicializar"));
        // The passenger asks for taxi type 1; Origen is the name the offer row shows and Destino
        // is shown later as the reference.
        pasajero.emitir("Pedir", "LatO", 20.5925, "LonO", -100.3925, "LatD", 20.6262, "LonD", -100.3737,
                "Direccion", "Av. Juarez 1, Centro", "TipoTaxi", 1, "Origen", "Centro", "Destino", "Plaza Antea");
    }

    private MapsActivity tomarViaje() throws Exception {
        entrarComoOperador();
        pedirTaxi();
        telefono.esperar("Trayectos", () -> telefono.abierta(Trayectos.class) != null);
        View fila = filas(telefono.abierta(Trayectos.class), R.id.recyclerTrayecto).get(0);
        assertEquals("Centro", fila(fila, R.id.Trayectos_Origen));
        // The pickup is about 0.0025 degrees from the driver's location on each axis, a few
        // hundred metres away, so the distance shows as three digits and "m".
        assertTrue(fila(fila, R.id.Trayectos_KM).matches("\\d{3} m"));
        soloLaAppEscucha();

        // Tapping the row's select button makes the app confirm that offer with the server.
        fila.findViewById(R.id.Seleccionar).performClick();

        esperarEnServidor("Confirmar 4421000001 {ID=");
        // The map counts only once its data text starts with the passenger's name, which comes
        // from the server's reply.
        telefono.esperar("el mapa con el pasajero", () -> telefono.abierta(MapsActivity.class) != null
                && texto(telefono.abierta(MapsActivity.class), R.id.Datos).startsWith("Ana Lopez"));
        return telefono.abierta(MapsActivity.class);
    }

    @Test
    public void elEstatusDelMenuLlegaAlServidor() {
        Home home = entrarComoOperador();
        NavigationView menu = home.findViewById(R.id.nav_view);

        elegir(home, R.id.nav_estatus);
        // The first pick sends status 4 and the drawer item then reads "Ocupado".
        esperarEnServidor("Estatus 4421000001 {Estatus=4}");
        assertEquals("Ocupado", menu.getMenu().findItem(R.id.nav_estatus).getTitle());

        // The broadcast record is cleared so that only the second pick's broadcasts are checked,
        // after idling runs the work it posted.
        shadowOf(telefono.app).clearBroadcastIntents();
        elegir(home, R.id.nav_estatus);
        shadowOf(Looper.getMainLooper()).idle();
        // the service takes the driver's new status itself, without waiting for the server
        assertTrue(shadowOf(telefono.app).getBroadcastIntents().stream().anyMatch(
                i -> i.getAction().equals(Servicio.mBroadcastEstatus) && i.getIntExtra("Estatus", 0) == 1));
        esperarEnServidor("Estatus 4421000001 {Estatus=1}");
        // The second pick sends status 1, and the item reads "Disponible" again.
        assertEquals("Disponible", menu.getMenu().findItem(R.id.nav_estatus).getTitle());
    }

    @Test
    public void unaOfertaSeleccionadaMuestraAlPasajeroEnElMapa() throws Exception {
        MapsActivity mapa = tomarViaje();

        // The data text holds the name, the request's address and its Destino as reference, each
        // line ending in a newline.
        assertEquals("Ana Lopez\nDireccion: Av. Juarez 1, Centro\nReferencia:Plaza Antea\n", texto(mapa, R.id.Datos));
        soloLaAppEscucha();
        mapa.Llamar(null);
        telefono.atender();
        // The call leaves the app as a tel: intent with the passenger's number, so it lands in
        // externos.
        assertEquals("tel:4422000001", telefono.externos.get(0).getData().toString());
        // The passenger's client gets the taxi's data with the trip id and the driver's name,
        // number and plates.
        assertTrue(pasajero.recibio("DatosTaxi {\"Trayecto\":"));
        assertTrue(pasajero.recibidos.toString().contains("\"Nombre\":\"Juan Perez\",\"Telefono\":\"4421000001\",\"Placas\":\"QRO-1234\""));
    }

    @Test
    public void abordarYTerminarLlevanACalificar() throws Exception {
        MapsActivity mapa = tomarViaje();

        mapa.Abordar(null);
        // Boarding asks for confirmation in a dialog; the positive button confirms it, and then
        // the status button switches to the end drawable.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        telefono.esperar("el abordaje del pasajero", () -> pasajero.recibio("Abordaje"));
        assertEquals(R.drawable.eterminar, shadowOf(mapa.findViewById(R.id.BtnEstatus).getBackground()).getCreatedFromResId());

        // With the passenger on board, the status button ends the trip and opens Calificar with
        // the trip id as an extra.
        mapa.Estatus(null);
        telefono.esperar("Calificar", () -> telefono.abierta(Calificar.class) != null);
        Calificar calificar = telefono.abierta(Calificar.class);
        int viaje = calificar.getIntent().getIntExtra("Trayecto", 0);
        // The passenger's Finalizar carries the same trip id that Calificar received.
        assertTrue(pasajero.recibio("Finalizar {\"Trayecto\":" + viaje + "}"));
        calificar.Calificar(null);
        // The rating, sent without changing anything, is expected to be 5 on the server's record
        // of that trip.
        telefono.esperar("la calificacion en el viaje", () -> servidor.calificacion(viaje) == 5);
    }

    @Test
    public void laUbicacionLlegaAlServidorYLosIconosAlMapa() throws Exception {
        MapsActivity mapa = tomarViaje();
        pasajero.emitir("Ubicacion", "Latitud", 20.5925, "Longitud", -100.3925);
        // The passenger's location must reach the server before the driver's, so that the map has
        // a marker for the passenger.
        esperarEnServidor("Ubicacion 4422000001");

        telefono.ubicar(20.5910, -100.3910);

        // The server logs the driver's location with the trailing zeros dropped: 20.5910 appears
        // as 20.591.
        esperarEnServidor("Ubicacion 4421000001 {Latitud=20.591, Longitud=-100.391}");
        // The map fragment's view is a TextView here, which lists each marker as "name (latitude,
        // longitude)" on its own line.
        TextView vistaMapa = (TextView) mapa.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        telefono.esperar("el icono del pasajero", () -> vistaMapa.getText().toString().equals("Ana Lopez (20.5925, -100.3925)\n"));
    }

    @Test
    public void losMensajesDeLaBaseYLaAlertaDelMapa() throws Exception {
        MapsActivity mapa = tomarViaje();

        servidor.mensaje("4421000001", "Pase a la base");
        // A message the server sends to the driver opens an Alerta on top of the map with that
        // text; finishing it and running atender leaves the map on top again.
        telefono.esperar("el mensaje", () -> telefono.arriba() instanceof Alerta
                && texto(telefono.arriba(), R.id.Mensaje).equals("Pase a la base"));
        telefono.arriba().finish();
        telefono.atender();

        // During a trip the alert button is visible; pressing it logs an Alerta with a null
        // payload, and the server's reply shows in a new Alerta.
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.BtnAlerta).getVisibility());
        mapa.Alerta(null);
        esperarEnServidor("Alerta 4421000001 null");
        telefono.esperar("la respuesta", () -> telefono.arriba() instanceof Alerta
                && texto(telefono.arriba(), R.id.Mensaje).equals("Alerta enviada a la base"));
    }

    @Test
    public void abrirLaAppDuranteUnViajeMuestraElMapa() throws Exception {
        tomarViaje();
        // The map is closed while the trip is still open on the server, and the service keeps
        // running.
        telefono.abierta(MapsActivity.class).finish();
        telefono.atender();

        // Opening the app again through its launcher must lead back to the map with the
        // passenger's data, not to Login or Home.
        telefono.abrirApp();

        telefono.esperar("el mapa", () -> telefono.arriba() instanceof MapsActivity
                && texto(telefono.arriba(), R.id.Datos).startsWith("Ana Lopez"));
        assertTrue(telefono.corre(Servicio.class));
    }
}
