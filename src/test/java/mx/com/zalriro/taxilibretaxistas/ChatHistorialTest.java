/*
 * Drives the logged-in app through the chat with the base, the trip history and the "Mis datos"
 * drawer option, while the server pushes chat lines and logs what the app sends in its bitacora.
 * Each test logs in with ConServidor's helpers, then reads the rows that filas lays out and the
 * server's log. The history test first plays a whole trip with two OtroTelefono clients, so that a
 * finished trip is on record before the app logs in with the passenger's number.
 */
package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import mx.com.zalriro.taxilibretaxistas.Vistas.Chat;
import mx.com.zalriro.taxilibretaxistas.Vistas.HistorialTrayectos;
import mx.com.zalriro.taxilibretaxistas.Vistas.Home;
import mx.com.zalriro.taxilibretaxistas.Vistas.MisDatos;

/** Jobs 11 and 12: chat with the base, trip history and "Mis datos". */
@RunWith(RobolectricTestRunner.class)
public class ChatHistorialTest extends ConServidor {

    @Test
    public void elChatConLaBase() {
        entrar("4421000002", "taxi02");

        // The test opens no screen itself: a chat line pushed by the server is expected to bring
        // the Chat activity up on its own.
        servidor.chat("4421000002", "Hola, aqui la base");

        telefono.esperar("Chat", () -> telefono.arriba() instanceof Chat
                && filas(telefono.arriba(), R.id.recyclerMensajes).size() == 1);
        // The service's chat player is read from its private field by reflection; a STARTED state
        // shows that the incoming line played a sound.
        MediaPlayer sonido = ReflectionHelpers.getField(telefono.servicio(Servicio.class), "mpChat");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sonido).getState());
        Chat chat = (Chat) telefono.arriba();
        View base = filas(chat, R.id.recyclerMensajes).get(0);
        assertEquals("Base", fila(base, R.id.origenMensaje));
        assertEquals("Hola, aqui la base", fila(base, R.id.textoMensaje));

        escribir(chat.findViewById(R.id.mensaje_chat), "Voy en camino");
        // Calling the click handler directly with a null view sends the typed text, which the
        // server logs as a Chat line for this number.
        chat.EnviarMensaje(null);
        esperarEnServidor("Chat 4421000002 {Mensaje=Voy en camino}");
        // Finishing the chat and then running atender destroys it, so the next line from the
        // server has to open a new Chat screen.
        chat.finish();
        telefono.atender();

        servidor.chat("4421000002", "Gracias");
        // Three rows means the new screen shows the earlier two lines plus the new one: the base's
        // line, the phone's reply, then "Gracias".
        telefono.esperar("el historial", () -> telefono.arriba() instanceof Chat
                && filas(telefono.arriba(), R.id.recyclerMensajes).size() == 3);
        List<View> filas = filas(telefono.arriba(), R.id.recyclerMensajes);
        // The phone's own line shows "..." as its origin, not "Base".
        assertEquals("...", fila(filas.get(1), R.id.origenMensaje));
        assertEquals("Voy en camino", fila(filas.get(1), R.id.textoMensaje));
        // A single Chat line in the log shows that reopening the screen did not send the earlier
        // reply again.
        assertEquals(1, servidor.bitacora.stream().filter(l -> l.startsWith("Chat ")).count());

        // Home is still on the stack below the chat, so its drawer can be used while the chat
        // stays on top with its three rows.
        elegir(telefono.abierta(Home.class), R.id.nav_estatus);
        esperarEnServidor("Estatus 4421000002 {Estatus=4}");
        telefono.atender();
        assertEquals(3, filas(telefono.arriba(), R.id.recyclerMensajes).size());
        soloLaAppEscucha();

        // A text that was typed but not sent must survive a new line arriving: the list grows to
        // four and the field still holds "Ya casi".
        escribir(telefono.arriba().findViewById(R.id.mensaje_chat), "Ya casi");
        servidor.chat("4421000002", "Te espero");
        telefono.esperar("el mensaje", () -> filas(telefono.arriba(), R.id.recyclerMensajes).size() == 4);
        assertEquals("Ya casi", texto(telefono.arriba(), R.id.mensaje_chat));
    }

    @Test
    public void elHistorialMuestraLosViajesTerminados() throws Exception {
        OtroTelefono pasajero = new OtroTelefono("4422000001", "pasajero1");
        OtroTelefono operador = new OtroTelefono("4421000002", "taxi02");
        // Each client has logged in once it has received "Inicializar".
        telefono.esperar("las sesiones", () -> pasajero.recibio("Inicializar") && operador.recibio("Inicializar"));
        pasajero.emitir("Pedir", "LatO", 20.5925, "LonO", -100.3925, "LatD", 20.6262, "LonD", -100.3737,
                "Direccion", "Av. Juarez 1", "TipoTaxi", 2, "Origen", "Centro", "Destino", "Plaza Antea");
        // The driver's client gets the request as an offer list, then confirms the offer with ID
        // 1, boards the passenger and sends status 1, after which the passenger's client receives
        // "Finalizar".
        telefono.esperar("la oferta", () -> operador.recibio("Trayectos [{"));
        operador.emitir("Confirmar", "ID", 1);
        telefono.esperar("los datos", () -> operador.recibio("DatosUsuario"));
        operador.emitir("Abordaje");
        operador.emitir("Estatus", "Estatus", 1);
        telefono.esperar("el fin", () -> pasajero.recibio("Finalizar"));
        // Both clients cancel and log out before the app logs in with the passenger's number.
        pasajero.cerrar();
        operador.cerrar();

        elegir(entrar("4422000001", "pasajero1"), R.id.nav_historial);

        telefono.esperar("el historial", () -> telefono.abierta(HistorialTrayectos.class) != null);
        // The first history row shows the trip's origin name and the user and driver names that
        // the server holds.
        View viaje = filas(telefono.abierta(HistorialTrayectos.class), R.id.recyclerTrayecto).get(0);
        assertEquals("Centro", fila(viaje, R.id.HTDireccion));
        assertEquals("Usuario: Ana Lopez", fila(viaje, R.id.HTUsuario));
        assertEquals("Operador: Luis Ramirez", fila(viaje, R.id.HTOperador));
    }

    @Test
    public void misDatosSeAbreDesdeElMenu() {
        elegir(entrar("4422000001", "pasajero1"), R.id.nav_myinfo);
        // atender lets the activity that the drawer option requested be started before the top of
        // the stack is checked.
        telefono.atender();
        assertEquals(MisDatos.class, telefono.arriba().getClass());
    }
}
