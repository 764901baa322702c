package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import despacho.ServidorDespacho;
import mx.com.zalriro.taxilibretaxistas.Vistas.Home;
import mx.com.zalriro.taxilibretaxistas.Vistas.Login;

/** Tests that run the app against the dispatch server stand-in, one server per test class. */
public abstract class ConServidor {
    protected static ServidorDespacho servidor;
    protected Telefono telefono;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        servidor = new ServidorDespacho(ServidorDespacho.puertoDeLaApp(), 0, "stubs/servidor/datos.txt");
        servidor.iniciar();
    }

    @AfterClass
    public static void detenerServidor() {
        servidor.detener();
    }

    @Before
    public void encender() {
        telefono = new Telefono();
        servidor.bitacora.clear();
    }

    @After
    public void apagar() {
        telefono.apagar();
    }

    protected void esperarEnServidor(String linea) {
        telefono.esperar("en el servidor: " + linea, () -> {
            synchronized (servidor.bitacora) {
                for (String l : servidor.bitacora) {
                    if (l.startsWith(linea)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Every receiver that the app has registered hears the app alone. */
    protected void soloLaAppEscucha() {
        for (ShadowApplication.Wrapper receptor : shadowOf(telefono.app).getRegisteredReceivers()) {
            assertTrue(receptor.broadcastReceiver.toString(), (receptor.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        }
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows that a list shows, once laid out on a phone-sized screen. */
    protected static List<View> filas(Activity a, int id) {
        RecyclerView lista = a.findViewById(id);
        Telefono.acomodar(lista);
        List<View> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            filas.add(lista.getChildAt(i));
        }
        return filas;
    }

    /** The text of a view in a list row. */
    protected static String fila(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /** Picks an option of Home's drawer. */
    protected static void elegir(Home home, int opcion) {
        NavigationView menu = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(menu.getMenu().findItem(opcion));
    }

    protected static void escribir(View campo, String texto) {
        ((EditText) campo).setText(texto);
    }

    /** Logs in and waits for Home. */
    protected Home entrar(String usuario, String pass) {
        iniciarSesion(usuario, pass);
        telefono.esperar("Home", () -> telefono.abierta(Home.class) != null);
        return telefono.abierta(Home.class);
    }

    /** Opens the app and waits for its Login screen. */
    protected Login abrirLogin() {
        telefono.abrirApp();
        esperarEnServidor("Soy");
        telefono.esperar("Login", () -> telefono.arriba() instanceof Login);
        return telefono.abierta(Login.class);
    }

    /** Opens the app and logs in from its Login screen. */
    protected void iniciarSesion(String usuario, String pass) {
        Login login = abrirLogin();
        escribir(login.findViewById(R.id.ET_Usuario), usuario);
        escribir(login.findViewById(R.id.ET_Pass), pass);
        login.Iniciar(null);
    }
}
