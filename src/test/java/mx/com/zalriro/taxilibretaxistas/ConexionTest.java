/*
 * Checks the app's start against the server: identification, the minimum-version check, login with
 * saved and with wrong credentials, registration, and logout from the drawer. The tests read the
 * outcome from Telefono's activity stack and service map, the latest toast, the intents that leave
 * the app and the server's log.
 */
package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mx.com.zalriro.taxilibretaxistas.Vistas.Alerta;
import mx.com.zalriro.taxilibretaxistas.Vistas.Home;
import mx.com.zalriro.taxilibretaxistas.Vistas.Login;
import mx.com.zalriro.taxilibretaxistas.Vistas.Registro;

/** Jobs 2, 3, 4 and 14: connect, log in, register, log out. */
@RunWith(RobolectricTestRunner.class)
public class ConexionTest extends ConServidor {

    @Test
    public void seIdentificaYAbreLoginConLasCredencialesGuardadas() throws Exception {
        // Credentials saved in the app's local database before it is opened must show up prefilled
        // in Login.
        db datos = new db(telefono.app);
        datos.abrir();
        datos.guardar("4421000001", "taxi01");
        datos.cerrar();

        Login login = abrirLogin();

        // The identification that the app sends at start carries its version number, which is read
        // from the server's log.
        assertTrue(servidor.bitacora.toString().contains("VercionApp=62"));
        assertEquals("4421000001", texto(login, R.id.ET_Usuario));
        assertEquals("taxi01", texto(login, R.id.ET_Pass));
    }

    @Test
    public void unaVersionViejaAbreLaTiendaYAvisa() {
        // The server is static and shared by the whole class, so the finally puts the minimum back
        // to 0 for later tests.
        servidor.versionMinima = 63;
        try {
            telefono.abrirApp();
            telefono.esperar("el aviso", () -> telefono.abierta(Alerta.class) != null);
        } finally {
            servidor.versionMinima = 0;
        }
        assertEquals("Actualizacion Requerida", texto(telefono.abierta(Alerta.class), R.id.Mensaje));
        // The first intent that left the app opens the store page for this package.
        assertTrue(telefono.externos.get(0).getData().toString().contains("id=mx.com.zalriro.taxilibretaxistas"));
    }

    @Test
    public void unOperadorIniciaSesionYVeSuSaldo() {
        Home home = entrar("4421000001", "taxi01");

        assertTrue(texto(home, R.id.DatosOperador).contains("Operador: Juan Perez"));
        // A successful login starts the GeoLocalizador service and saves the user's number in the
        // local database.
        assertTrue(telefono.corre(GeoLocalizador.class));
        db datos = new db(telefono.app);
        datos.abrir();
        assertEquals("4421000001", datos.leerUsuario());
        datos.cerrar();

        // The location is logged by the server as a Ubicacion line; the balance is then polled,
        // because it arrives later from the server.
        telefono.ubicar(20.59, -100.39);
        esperarEnServidor("Ubicacion 4421000001 {Latitud=20.59");
        telefono.esperar("el saldo", () -> texto(home, R.id.Saldo).equals("Saldo: $ 350.00"));
    }

    @Test
    public void unaContrasenaMalaNoAbreHome() {
        iniciarSesion("4421000001", "otra");

        // The toast is polled before its exact text is compared, and Home must never have been
        // opened.
        telefono.esperar("el error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error de Acceso: Telefono o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertNull(telefono.abierta(Home.class));
    }

    @Test
    public void unRegistroNuevoPuedeIniciarSesion() {
        abrirLogin().Registro(null);
        telefono.atender();
        Registro registro = telefono.abierta(Registro.class);
        escribir(registro.findViewById(R.id.RegistroNombre), "Rosa Diaz");
        escribir(registro.findViewById(R.id.RegistroTelefono), "442300000");
        escribir(registro.findViewById(R.id.RegistroPass), "rosa123");
        escribir(registro.findViewById(R.id.RegistroPass2), "rosa123");

        // The nine-digit number is rejected with a toast, and nothing is sent: the log later holds
        // only one Registro line.
        registro.Registro(null);
        assertEquals("Ingrese Tu numero a 10 Digitos", ShadowToast.getTextOfLatestToast());

        escribir(registro.findViewById(R.id.RegistroTelefono), "4423000001");
        registro.Registro(null);
        // Correo is empty in the logged request because no such field was filled.
        esperarEnServidor("Registro - {Nombre=Rosa Diaz, Correo=, Telefono=4423000001}");
        assertEquals(1, servidor.bitacora.stream().filter(l -> l.startsWith("Registro")).count());
        telefono.esperar("el aviso", () -> telefono.abierta(Alerta.class) != null);
        // The alert is closed and the phone shut down, then a new Telefono logs in with the new
        // account, showing that the server kept it.
        telefono.abierta(Alerta.class).finish();
        telefono.apagar();

        telefono = new Telefono();
        entrar("4423000001", "rosa123");
    }

    @Test
    public void salirDelMenuCierraLaSesion() {
        Home home = entrar("4422000001", "pasajero1");

        elegir(home, R.id.nav_salir);

        // The drawer's exit option logs out on the server and stops the app's service, which
        // Telefono notices once it stops itself.
        esperarEnServidor("Logout 4422000001");
        telefono.esperar("el servicio detenido", () -> !telefono.corre(Servicio.class));
    }
}
