// Stand-in for the app's dispatch server, which can't be had here: a small working replacement,
// written from what the app sends and reads over Socket.IO. Its accounts, places and fare come from
// stubs/servidor/datos.txt; accounts made by "Registro" live in memory. Its console is the base
// (the dispatch office): "mensaje TELEFONO texto" and "chat TELEFONO texto".
package despacho;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorDespacho {
    static final int USUARIO = 1, OPERADOR = 2;
    static final int ABIERTO = 0, ASIGNADO = 2, ABORDO = 3, TERMINADO = 5;

    static class Cuenta {
        String telefono, pass, nombre, idOperador = "", placas = "", modelo = "", color = "", saldo = "0";
        int tipo, tipoVehiculo, estatus;
        Double latitud, longitud;
        SocketIOClient cliente;
        final List<Map<String, Object>> chats = new ArrayList<>();
        final List<Map<String, Object>> historial = new ArrayList<>();
    }

    static class Viaje {
        int id, estatus = ABIERTO, calificacion;
        Cuenta pasajero, operador;
        Map<String, Object> solicitud;
        String fecha = ahora("yyyy-MM-dd HH:mm");
    }

    private final Map<String, Cuenta> cuentas = new LinkedHashMap<>();
    private final Map<UUID, Cuenta> sesiones = new HashMap<>();
    private final List<Viaje> viajes = new ArrayList<>();
    private final List<String[]> lugares = new ArrayList<>();
    private double banderazo, porKm;
    private int ultimoViaje, ultimoChat;
    /** Setting: a phone whose VercionApp is below it is told "Actualizar"; 0 for none. */
    public volatile int versionMinima;
    private final SocketIOServer servidor;
    /** What the server got and did, one line each, newest last. */
    public final List<String> bitacora = Collections.synchronizedList(new ArrayList<String>());

    public ServidorDespacho(int puerto, int versionMinima, String datos) throws IOException {
        this.versionMinima = versionMinima;
        for (String linea : Files.readAllLines(Paths.get(datos), StandardCharsets.UTF_8)) {
            String[] c = linea.split("\\|");
            if (c[0].equals("operador") || c[0].equals("usuario")) {
                Cuenta cuenta = new Cuenta();
                cuenta.telefono = c[1];
                cuenta.pass = c[2];
                cuenta.nombre = c[3];
                cuenta.tipo = USUARIO;
                if (c[0].equals("operador")) {
                    cuenta.tipo = OPERADOR;
                    cuenta.idOperador = c[4];
                    cuenta.tipoVehiculo = Integer.parseInt(c[5]);
                    cuenta.placas = c[6];
                    cuenta.modelo = c[7];
                    cuenta.color = c[8];
                    cuenta.saldo = c[9];
                }
                cuentas.put(cuenta.telefono, cuenta);
            } else if (c[0].equals("lugar")) {
                lugares.add(c);
            } else if (c[0].equals("tarifa")) {
                banderazo = Double.parseDouble(c[1]);
                porKm = Double.parseDouble(c[2]);
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(puerto);
        config.getSocketConfig().setReuseAddress(true);
        // The app's client 0.6.0 now and then loses the session while it upgrades to websocket.
        config.setTransports(Transport.POLLING);
        // A client's polling requests may come on several connections: one thread handles them in the order sent.
        config.setWorkerThreads(1);
        servidor = new SocketIOServer(config);
        servidor.addConnectListener(cliente -> cliente.sendEvent("QuienEres"));
        servidor.addDisconnectListener(cliente -> alRecibir(cliente, "desconexion", null));
        for (String evento : new String[]{"Soy", "Login", "Registro", "Logout", "Ubicacion", "Estatus", "Pedir",
                "Confirmar", "DatosUsuario", "DatosTaxi", "GetDatos", "Abordaje", "Calificar", "Alerta", "Cancelar",
                "MiDireccion", "Cotizar", "Chat", "HistorialChats", "HistorialServicios"}) {
            servidor.addEventListener(evento, Map.class, (cliente, datos1, ack) -> alRecibir(cliente, evento, datos1));
        }
    }

    public void iniciar() {
        servidor.start();
    }

    public void detener() {
        servidor.stop();
    }

    private static String ahora(String formato) {
        return new SimpleDateFormat(formato).format(new Date());
    }

    private static Map<String, Object> mapa(Object... claveValor) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < claveValor.length; i += 2) {
            m.put((String) claveValor[i], claveValor[i + 1]);
        }
        return m;
    }

    private static double numero(Map<?, ?> datos, String clave) {
        Object valor = datos == null ? null : datos.get(clave);
        return valor instanceof Number ? ((Number) valor).doubleValue() : 0;
    }

    private static String texto(Map<?, ?> datos, String clave) {
        Object valor = datos == null ? null : datos.get(clave);
        return valor == null ? "" : valor.toString().trim();
    }

    private static void enviar(Cuenta cuenta, String evento, Object... datos) {
        if (cuenta != null && cuenta.cliente != null) {
            cuenta.cliente.sendEvent(evento, datos);
        }
    }

    /** Straight-line distance in km. */
    static double distancia(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private synchronized void alRecibir(SocketIOClient cliente, String evento, Map<?, ?> datos) {
        Map<Object, Object> visibles = datos == null ? null : new LinkedHashMap<Object, Object>(datos);
        if (visibles != null) {
            visibles.remove("Pass");
        }
        Cuenta cuenta = sesiones.get(cliente.getSessionId());
        String linea = evento + " " + (cuenta == null ? "-" : cuenta.telefono) + " " + visibles;
        bitacora.add(linea);
        System.out.println(linea);
        switch (evento) {
            case "Soy":
                String version = texto(datos, "VercionApp");
                if (versionMinima > 0 && (!version.matches("\\d+") || Integer.parseInt(version) < versionMinima)) {
                    cliente.sendEvent("Actualizar");
                }
                return;
            case "Login":
                login(cliente, texto(datos, "Usuario"), texto(datos, "Pass"));
                return;
            case "Registro":
                registro(cliente, datos);
                return;
        }
        if (cuenta == null) {
            return;
        }
        Viaje viaje = viajeDe(cuenta);
        switch (evento) {
            case "Logout":
            case "desconexion":
                sesiones.remove(cliente.getSessionId());
                if (cuenta.cliente == cliente) {
                    cuenta.cliente = null;
                    cuenta.estatus = 0;
                }
                break;
            case "Ubicacion":
                cuenta.latitud = numero(datos, "Latitud");
                cuenta.longitud = numero(datos, "Longitud");
                List<Map<String, Object>> iconos = new ArrayList<>();
                for (Cuenta otra : sesiones.values()) {
                    if (otra != cuenta && otra.latitud != null) {
                        iconos.add(mapa("Icono", otra.tipo == OPERADOR ? "Taxi" : "Usuario",
                                "Clave", otra.tipo == OPERADOR ? otra.idOperador : otra.nombre,
                                "Latitud", otra.latitud, "Longitud", otra.longitud));
                    }
                }
                enviar(cuenta, "Iconos", iconos);
                if (cuenta.tipo == OPERADOR) {
                    enviar(cuenta, "Saldo", mapa("Saldo", cuenta.saldo));
                }
                break;
            case "Estatus":
                int estatus = (int) numero(datos, "Estatus");
                if (viaje != null && viaje.estatus == ABORDO && estatus == 1) {
                    finalizar(viaje);
                } else if (viaje == null && cuenta.tipo == OPERADOR && (estatus == 1 || estatus == 4)) {
                    cuenta.estatus = estatus;
                    if (estatus == 1) {
                        ofrecer(cuenta);
                    }
                }
                enviar(cuenta, "Estatus", mapa("Estatus", cuenta.estatus));
                break;
            case "Pedir":
                if (cuenta.tipo == USUARIO && viaje == null) {
                    viaje = new Viaje();
                    viaje.id = ++ultimoViaje;
                    viaje.pasajero = cuenta;
                    viaje.solicitud = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : datos.entrySet()) {
                        viaje.solicitud.put(e.getKey().toString(), e.getValue());
                    }
                    viajes.add(viaje);
                    cuenta.estatus = ASIGNADO;
                    ofrecerATodos();
                }
                break;
            case "Confirmar":
                confirmar(cuenta, (int) numero(datos, "ID"));
                break;
            case "DatosUsuario":
            case "DatosTaxi":
            case "GetDatos":
                enviarDatos(viaje);
                break;
            case "Abordaje":
                if (viaje != null && viaje.operador == cuenta && viaje.estatus == ASIGNADO) {
                    viaje.estatus = ABORDO;
                    cuenta.estatus = ABORDO;
                    viaje.pasajero.estatus = ABORDO;
                    enviar(viaje.pasajero, "Abordaje");
                }
                break;
            case "Calificar":
                for (Viaje v : viajes) {
                    if (v.id == (int) numero(datos, "Trayecto") && (v.pasajero == cuenta || v.operador == cuenta)) {
                        v.calificacion = (int) numero(datos, "Calificacion");
                    }
                }
                break;
            case "Alerta":
                System.out.println("BASE: ALERTA de " + cuenta.nombre + " (" + cuenta.telefono + ") en "
                        + cuenta.latitud + ", " + cuenta.longitud);
                enviar(cuenta, "Alerta", mapa("Mensaje", "Alerta enviada a la base"));
                break;
            case "Cancelar":
                if (viaje != null && viaje.pasajero == cuenta && viaje.estatus != ABORDO) {
                    viajes.remove(viaje);
                    cuenta.estatus = 1;
                    enviar(cuenta, "Cancelar", mapa("Mensaje", "Servicio cancelado"));
                    if (viaje.operador != null) {
                        viaje.operador.estatus = 1;
                        enviar(viaje.operador, "Cancelar", mapa("Mensaje", "El usuario cancelo el servicio"));
                    } else {
                        ofrecerATodos();
                    }
                }
                break;
            case "MiDireccion":
                String[] cercano = null;
                for (String[] lugar : lugares) {
                    if (cercano == null || distanciaA(lugar, datos) < distanciaA(cercano, datos)) {
                        cercano = lugar;
                    }
                }
                enviar(cuenta, "MiDireccion", mapa("Direccion", cercano == null ? "" : cercano[2]));
                break;
            case "Cotizar":
                double latO = numero(datos, "LatO"), lonO = numero(datos, "LonO");
                double latD = numero(datos, "LatD"), lonD = numero(datos, "LonD");
                if ((latO == 0 && lonO == 0) || (latD == 0 && lonD == 0)) {
                    enviar(cuenta, "Cotizar", mapa("Estatus", false));
                } else {
                    double monto = banderazo + porKm * distancia(latO, lonO, latD, lonD);
                    enviar(cuenta, "Cotizar", mapa("Estatus", true, "Monto", String.format(java.util.Locale.US, "%.2f", monto)));
                }
                break;
            case "Chat":
                cuenta.chats.add(mapa("ID", ++ultimoChat, "Fecha", ahora("yyyy-MM-dd HH:mm"),
                        "Mensaje", texto(datos, "Mensaje"), "Base", 0));
                break;
            case "HistorialChats":
                List<Map<String, Object>> chats = new ArrayList<>(cuenta.chats);
                Collections.reverse(chats);
                enviar(cuenta, "HistorialChats", chats);
                break;
            case "HistorialServicios":
                enviar(cuenta, "HistorialServicios", new ArrayList<>(cuenta.historial));
                break;
        }
    }

    private double distanciaA(String[] lugar, Map<?, ?> datos) {
        return distancia(Double.parseDouble(lugar[3]), Double.parseDouble(lugar[4]),
                numero(datos, "Latitud"), numero(datos, "Longitud"));
    }

    private void login(SocketIOClient cliente, String usuario, String pass) {
        Cuenta cuenta = cuentas.get(usuario);
        if (usuario.isEmpty() || pass.isEmpty()) {
            cliente.sendEvent("Login", mapa("Estatus", false, "Texto", "Escribe tu telefono y tu contraseña"));
        } else if (cuenta == null || !cuenta.pass.equals(pass)) {
            cliente.sendEvent("Login", mapa("Estatus", false, "Texto", "Telefono o contraseña incorrectos"));
        } else {
            sesiones.put(cliente.getSessionId(), cuenta);
            cuenta.cliente = cliente;
            cuenta.estatus = 1;
            cliente.sendEvent("Login", mapa("Estatus", true));
            cliente.sendEvent("Inicializar", mapa("TipoUsuario", cuenta.tipo, "TipoVehiculo", cuenta.tipoVehiculo,
                    "Nombre", cuenta.nombre, "IDOperador", cuenta.idOperador, "Estatus", 1,
                    "Operador", cuenta.tipo == OPERADOR ? cuenta.nombre : ""));
            if (cuenta.tipo == OPERADOR) {
                cliente.sendEvent("Saldo", mapa("Saldo", cuenta.saldo));
                ofrecer(cuenta);
            }
        }
    }

    private void registro(SocketIOClient cliente, Map<?, ?> datos) {
        String telefono = texto(datos, "Telefono");
        if (cuentas.containsKey(telefono)) {
            cliente.sendEvent("Mensaje", mapa("Mensaje", "El telefono " + telefono + " ya esta registrado"));
            return;
        }
        Cuenta cuenta = new Cuenta();
        cuenta.telefono = telefono;
        cuenta.pass = texto(datos, "Pass");
        cuenta.nombre = texto(datos, "Nombre");
        cuenta.tipo = USUARIO;
        cuentas.put(telefono, cuenta);
        cliente.sendEvent("Mensaje", mapa("Mensaje", "Cuenta creada, ya puedes iniciar sesion"));
    }

    private Viaje viajeDe(Cuenta cuenta) {
        for (Viaje v : viajes) {
            if (v.estatus != TERMINADO && (v.pasajero == cuenta || v.operador == cuenta)) {
                return v;
            }
        }
        return null;
    }

    /** Sends an available driver the open requests, with the distance from his last position. */
    private void ofrecer(Cuenta operador) {
        if (operador.estatus != 1 || operador.cliente == null) {
            return;
        }
        List<Map<String, Object>> abiertos = new ArrayList<>();
        for (Viaje v : viajes) {
            if (v.estatus == ABIERTO) {
                double km = operador.latitud == null ? 0 : distancia(operador.latitud, operador.longitud,
                        numero(v.solicitud, "LatO"), numero(v.solicitud, "LonO"));
                abiertos.add(mapa("id", v.id, "Distancia", km, "Origen", texto(v.solicitud, "Origen"),
                        "TipoServicio", (int) numero(v.solicitud, "TipoTaxi")));
            }
        }
        enviar(operador, "Trayectos", abiertos);
    }

    private void ofrecerATodos() {
        for (Cuenta c : new ArrayList<>(sesiones.values())) {
            if (c.tipo == OPERADOR) {
                ofrecer(c);
            }
        }
    }

    private void confirmar(Cuenta operador, int id) {
        for (Viaje v : viajes) {
            if (v.id == id && v.estatus == ABIERTO && operador.tipo == OPERADOR && operador.estatus == 1) {
                v.operador = operador;
                v.estatus = ASIGNADO;
                operador.estatus = ASIGNADO;
                enviar(operador, "ConfirmarTaxi", mapa("Trayecto", v.id));
                enviar(v.pasajero, "ConfirmarTaxi", mapa("Trayecto", v.id));
                enviarDatos(v);
                ofrecerATodos();
                return;
            }
        }
        enviar(operador, "Mensaje", mapa("Mensaje", "El servicio ya no esta disponible"));
    }

    private void enviarDatos(Viaje v) {
        if (v == null || v.operador == null) {
            return;
        }
        enviar(v.operador, "DatosUsuario", mapa("Trayecto", v.id, "Nombre", v.pasajero.nombre,
                "Telefono", v.pasajero.telefono, "Direccion", texto(v.solicitud, "Direccion"),
                "Referencia", texto(v.solicitud, "Destino"), "TipoServicio", (int) numero(v.solicitud, "TipoTaxi"),
                "LatO", numero(v.solicitud, "LatO"), "LonO", numero(v.solicitud, "LonO")));
        enviar(v.pasajero, "DatosTaxi", mapa("Trayecto", v.id, "Nombre", v.operador.nombre,
                "Telefono", v.operador.telefono, "Placas", v.operador.placas, "Modelo", v.operador.modelo,
                "Color", v.operador.color));
    }

    private void finalizar(Viaje v) {
        v.estatus = TERMINADO;
        v.pasajero.estatus = 1;
        v.operador.estatus = 1;
        Map<String, Object> registro = mapa("ID", v.id, "Fecha", v.fecha, "Nombre", v.pasajero.nombre,
                "Numero", v.pasajero.telefono, "Origen", texto(v.solicitud, "Origen"), "Operador", v.operador.nombre,
                "Referencia", texto(v.solicitud, "Destino"));
        v.pasajero.historial.add(0, registro);
        v.operador.historial.add(0, registro);
        enviar(v.pasajero, "Finalizar", mapa("Trayecto", v.id));
        enviar(v.operador, "Finalizar", mapa("Trayecto", v.id));
    }

    /** The base sends a message to a phone. */
    public synchronized void mensaje(String telefono, String texto) {
        bitacora.add("base mensaje " + telefono + " " + texto);
        enviar(cuentas.get(telefono), "Mensaje", mapa("Mensaje", texto));
    }

    /** The base writes a chat line to a phone. */
    public synchronized void chat(String telefono, String texto) {
        Cuenta cuenta = cuentas.get(telefono);
        if (cuenta == null) {
            return;
        }
        bitacora.add("base chat " + telefono + " " + texto);
        cuenta.chats.add(mapa("ID", ++ultimoChat, "Fecha", ahora("yyyy-MM-dd HH:mm"), "Mensaje", texto, "Base", 1));
        enviar(cuenta, "Chat", mapa("Mensaje", texto, "Hora", ahora("HH:mm"), "Base", true));
    }

    /** The calificacion kept on a trip, 0 while it has none. */
    public synchronized int calificacion(int trayecto) {
        for (Viaje v : viajes) {
            if (v.id == trayecto) {
                return v.calificacion;
            }
        }
        return 0;
    }

    /** The port that uriSocket names in the app's strings. */
    public static int puertoDeLaApp() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"uriSocket\">[^<]*:(\\d+)").matcher(strings);
        if (!m.find()) {
            throw new IOException("uriSocket sin puerto");
        }
        return Integer.parseInt(m.group(1));
    }

    /** Settings: despacho.puerto (else the port of uriSocket), despacho.versionMinima (none by default). */
    public static void main(String[] args) throws Exception {
        int puerto = Integer.getInteger("despacho.puerto", puertoDeLaApp());
        ServidorDespacho s = new ServidorDespacho(puerto, Integer.getInteger("despacho.versionMinima", 0), "stubs/servidor/datos.txt");
        s.iniciar();
        System.out.println("Servidor en 127.0.0.1:" + puerto + ". Base: mensaje TELEFONO texto | chat TELEFONO texto");
        BufferedReader consola = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String linea; (linea = consola.readLine()) != null; ) {
            String[] partes = linea.trim().split(" ", 3);
            if (partes.length == 3 && partes[0].equals("mensaje")) {
                s.mensaje(partes[1], partes[2]);
            } else if (partes.length == 3 && partes[0].equals("chat")) {
                s.chat(partes[1], partes[2]);
            }
        }
        Thread.currentThread().join(); // sin consola sigue atendiendo
    }
}
