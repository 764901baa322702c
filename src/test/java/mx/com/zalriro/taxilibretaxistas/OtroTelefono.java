/*
 * Plays the other phone of a trip as a plain Socket.IO client that connects to the app's port,
 * logs in, and records each listed event it receives as "event firstArgument". Tests poll recibio
 * for a prefix while they wait, and cerrar cancels and logs out before the socket closes.
 */
package mx.com.zalriro.taxilibretaxistas;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import despacho.ServidorDespacho;

/** The other phone of a trip, as a plain Socket.IO client that logs in and records what it gets. */
public class OtroTelefono {
    private final Socket socket;
    public final List<String> recibidos = Collections.synchronizedList(new ArrayList<String>());

    public OtroTelefono(String usuario, String pass) throws Exception {
        IO.Options propia = new IO.Options();
        // forceNew gives each instance its own connection, so two clients in one test do not share
        // one.
        propia.forceNew = true;
        socket = IO.socket("http://127.0.0.1:" + ServidorDespacho.puertoDeLaApp(), propia);
        // Only these events are recorded; any other event the server sends is not listened for.
        for (final String evento : new String[]{"Login", "Inicializar", "Trayectos", "ConfirmarTaxi", "DatosTaxi",
                "DatosUsuario", "Abordaje", "Finalizar", "Cancelar", "Mensaje", "Estatus"}) {
            socket.on(evento, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Listeners run on the client's thread, which is why the list is synchronized;
                    // an event with no arguments is recorded with an empty part after the space.
                    recibidos.add(evento + " " + (args.length > 0 ? args[0] : ""));
                }
            });
        }
        socket.connect();
        emitir("Login", "Usuario", usuario, "Pass", pass);
    }

    public void emitir(String evento, Object... claveValor) throws JSONException {
        JSONObject datos = new JSONObject();
        // Arguments come in key-value pairs with String keys; for example emitir("Confirmar",
        // "ID", 1) sends {"ID":1}.
        for (int i = 0; i < claveValor.length; i += 2) {
            datos.put((String) claveValor[i], claveValor[i + 1]);
        }
        socket.emit(evento, datos);
    }

    public boolean recibio(String inicio) {
        // Iterating a synchronized list needs its lock held, because listeners keep adding to it
        // from another thread.
        synchronized (recibidos) {
            for (String r : recibidos) {
                if (r.startsWith(inicio)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Cancels what is left of its trip and leaves. */
    public void cerrar() throws InterruptedException {
        socket.emit("Cancelar");
        socket.emit("Logout");
        // The pause gives the two emits time to reach the server before the socket closes.
        Thread.sleep(300);
        socket.close();
    }
}
