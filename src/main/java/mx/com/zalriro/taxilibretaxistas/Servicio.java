/*
 * Runs as a long-lived foreground service that owns the app's single socket.io connection to the
 * server and sits between that server and the app's screens. Server events arrive on the Emitter
 * listeners, which update the shared session fields (Estatus, TipoUsuario, Nombre, the cached
 * coordinates) and then either start an activity or send a broadcast limited to this package.
 * Screens talk back by sending the broadcast actions registered in onCreate, and mReceiver turns
 * each one into a socket emit, sometimes changing Estatus first. A background Monitor thread
 * reconnects the socket and reopens the login screen on a 20-second cycle, and onDestroy stops the
 * thread, the receiver, the socket and the sound players.
 */
package mx.com.zalriro.taxilibretaxistas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;

import mx.com.zalriro.taxilibretaxistas.Clases.Trayecto;
import mx.com.zalriro.taxilibretaxistas.Vistas.Alerta;
import mx.com.zalriro.taxilibretaxistas.Vistas.Calificar;
import mx.com.zalriro.taxilibretaxistas.Vistas.Chat;
import mx.com.zalriro.taxilibretaxistas.Vistas.HistorialTrayectos;
import mx.com.zalriro.taxilibretaxistas.Vistas.Home;
import mx.com.zalriro.taxilibretaxistas.Vistas.Login;
import mx.com.zalriro.taxilibretaxistas.Vistas.MapsActivity;
import mx.com.zalriro.taxilibretaxistas.Vistas.Trayectos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not bound to any client, since onBind returns null, so every exchange with the screens goes
 * through started activities, Intent extras and package-limited broadcasts.
 */
public class Servicio extends Service {
    /**
     * Shared by createNotificationChannel and both notification builders; on Android 8.0 and later
     * the channel must exist before a notification that names it is posted.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Filled from Settings.Secure.ANDROID_ID in onCreate and sent to the server both in the Soy
     * reply and inside every login request.
     */
    private String ID_Android;
    private String VercionApp ="0"; //codigo de version
    private String VercionAndroid ="0";
    /**
     * Values set by this code: 0 after a failed login, 1 after a successful login, a cancel or a
     * finish, 2 after ConfirmarTaxi or a Pedir request, 3 after boarding, and 4, which
     * OpenActivity treats like 1 and the EstatusS request accepts. onInicializar and onEstatus
     * copy whatever number the server sends.
     */
    private int Estatus = 0; // 0=Desconectado 1= Disponible 2=Asignado 3=Abordo
    /**
     * Read only by onTrayectos, where a true value suppresses incoming trip offers.
     */
    private boolean Llamada = false;
    /**
     * Latitud and Longitud are filled from the InterbaloGeoLocalizacion broadcast; until the first
     * one arrives, both MiDireccion paths report 0,0.
     */
    private double Latitud = 0; // Ultima Ubicacion Conocida
    private double Longitud = 0; // Ultima Ubicacion Conocida
    private String Midireccion = "";
    /**
     * Set from the server in onInicializar; OpenActivity emits DatosTaxi for 1 and DatosUsuario
     * for 2, and the value is forwarded as an extra to Home, Maps, Calificar and the status
     * broadcast.
     */
    private int TipoUsuario = 0; // 0=Operador 1=Taxista 2=Usuario
    private int TipoVehiculo = 0;
    private String Nombre ="";
    private String IDOperador = "";
    private String Operador = "";
    /**
     * _TempUsuario and _TempPass hold the credentials from the last LoginS request until onLogin
     * answers; only the success branch writes them to the local db, so a rejected attempt does not
     * replace the saved credentials.
     */
    private String _TempUsuario = "";
    private String _TempPass = "";
    private Socket mSocket; //Socket de Comunicacion con el Servidor Web
    private Thread Monitor; // Revisa continuamente si la app se mantiene conectada y sirve de respaldo para recuperar la pantalla de login en caso de estar desconectado
    /**
     * Loop condition of the Monitor thread; onDestroy clears it, and the loop only sees the change
     * at its next check, after the current sleep of up to 20 seconds.
     */
    boolean MonitorEjecucion = true; //Ejecucion del Monitor
    /**
     * Set only by OpenHome, so the Monitor reopens the login screen only after a session has
     * reached the home screen at least once and then dropped back to Estatus 0.
     */
    boolean SolicitarLogin = false;
    private ArrayList<Trayecto> Trayectos;
    private NotificationManager notificationManager; // Manejador de la Notificacion de Android
    private Notification.Builder notificationBuilder;
    /**
     * Replaced in OpenMaps whenever trip data arrives and set to null when a login fails.
     */
    private Trayecto trayecto; // Clase Trayecto con los datos completos de cada servicio
    private Context context; // Context de para enviar IntentFilters y BroadCast
    private IntentFilter mIntentFilter; // Total de IntentFilter que controlan la Clase
    Notification notification; // Notificacion visual de barra de notificaciones de android
    /**
     * Built once in onCreate and reused by ActualizarNotificacion, so tapping any later version of
     * the notification still opens MainActivity.
     */
    PendingIntent pendingIntent;
    /**
     * Also reassigned by onTrayectos and onHistorialServicios to hold their own activity intents.
     */
    Intent notificationInten;
    private MediaPlayer mpSonido; // Raw sonido parar alertar en los casos de llegada de trayectos
    private MediaPlayer mpChat; // Raw alerta para mensajes de chat
    private MediaPlayer mpAlerta; // Raw alerta para emitir indicacion de error o informativa
    public static final String PrefUsuarioRegistro = "PrefUsuarioRegistro";
    public static final String PrefPassRegistro = "PrefPassRegistro";
    /**
     * Action strings for in-app broadcasts. Every name ending in S, plus Open,
     * InterbaloGeoLocalizacion and Confirmar, is added to the filter in onCreate and handled by
     * mReceiver; the service sends others to the screens, each time with setPackage so delivery
     * stays inside this app.
     */
    public static final String mBroadcastOpen = "broadcast.Open";
    public static final String mBroadcastSalirS = "broadcast.SalirS";
    public static final String mBroadcastIconos = "broadcast.Iconos";
    public static final String mBroadcastInterbaloGeoLocalizacion = "broadcast.InterbaloGeoLocalizacion";
    public static final String mBroadcastLogin = "broadcast.Login";
    public static final String mBroadcastLoginS = "broadcast.LoginS";
    public static final String mBroadcastRegistro = "broadcast.Registro";
    public static final String mBroadcastRegistroS = "broadcast.RegistroS";
    public static final String mBroadcastEstatus = "broadcast.estatus";
    public static final String mBroadcastEstatusS = "broadcast.estatusS";
    public static final String mBroadcastAbordaje = "broadcast.Abordaje";
    public static final String mBroadcastAbordajeS = "broadcast.AbordajeS";
    public static final String mBroadcastDatosTaxi = "broadcast.DatosTaxi";
    public static final String mBroadcastDatosUsuario = "broadcast.DatosUsuario";
    public static final String mBroadcastTrayecto = "broadcast.Trayecto";
    public static final String mBroadcastCancelar = "broadcast.Cancelar";
    public static final String mBroadcastCancelarS = "broadcast.CancelarS";
    public static final String mBroadcastMiDireccion = "broadcast.Midireccion";
    public static final String mBroadcastMiDireccionS = "broadcast.MidireccionS";
    public static final String mBroadcastTrayectoS = "broadcast.TrayectoS";
    public static final String mBroadcastConfirmar = "broadcast.Confirmar";
    public static final String mBroadcastCotizar = "broadcast.Cotizar";
    public static final String mBroadcastCotizarS= "broadcast.CotizarS";
    public static final String mBroadcastPedir= "broadcast.Pedir";
    public static final String mBroadcastPedirS= "broadcast.PedirS";
    public static final String mBroadcastChat= "broadcast.Chat";
    public static final String mBroadcastChatS= "broadcast.ChatS";
    public static final String mBroadcastHistorialChat= "broadcast.HistorialChat";
    public static final String mBroadcastHistorialChatS= "broadcast.HistorialChatS";
    public static final String mBroadcastHistorialServicios= "broadcast.HistorialServicios";
    public static final String mBroadcastHistorialServiciosS= "broadcast.HistorialServiciosS";
    public static final String mBroadcastGetDatosS= "broadcast.GetDatosS";
    public static final String mBroadcastSaldo= "broadcast.Saldo";
    public static final String mBroadcastCalificarS= "broadcast.CalificarS";
    public static final String mBroadcastAlerta= "broadcast.Alerta";
    public static final String mBroadcastAlertaS= "broadcast.AlertaS";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every startService call, so any component can bring the screen that matches the
     * current status to the front just by starting the service again. START_STICKY asks the system
     * to recreate the service after it is killed, which runs onCreate again and so reconnects the
     * socket.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //-- Llamada cada vez que la aplicacion se solicita del servicio.
        Log.w("Servicio", "onStartCommand");
        OpenActivity(); // Abre el Activity correspondiente al estatus en el que se encuente la APP (Login y Home)
        return START_STICKY;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // The listeners and Open helpers build their intents from this context; since it is not an
        // activity, every activity they start needs FLAG_ACTIVITY_NEW_TASK.
        context = getApplicationContext();
        // The channel has to exist before the notification below is built with CHANNEL_ID,
        // otherwise startForeground rejects it on Android 8.0 and later.
        createNotificationChannel();
        notificationInten = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is passed from Android 6.0 on, because Android 12 refuses a PendingIntent
        // that declares no mutability; older versions get no flags.
        pendingIntent = PendingIntent.getActivity(this, 0, notificationInten, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("TaxiLibre APP")
                .setContentText("Conectando")
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .build();
        // Entering the foreground at once keeps the service alive while no screen is open. Id 1 is
        // reused by ActualizarNotificacion, so each update replaces this notification instead of
        // adding a second one.
        startForeground(1, notification);

        ID_Android = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        VercionApp = this.getResources().getString(R.string.VercionApp);
        VercionAndroid = "" + Build.VERSION.SDK_INT;

        //-----------  Registro de Filtros, Inicializamos la escucha de filtros de broadcast
        mIntentFilter = new IntentFilter();
        // Every request the screens can send to the service; an action left out of this filter
        // never reaches mReceiver, even if the switch has a case for it.
        mIntentFilter.addAction(mBroadcastOpen);
        mIntentFilter.addAction(mBroadcastSalirS);
        mIntentFilter.addAction(mBroadcastInterbaloGeoLocalizacion);
        mIntentFilter.addAction(mBroadcastLoginS);
        mIntentFilter.addAction(mBroadcastRegistroS);
        mIntentFilter.addAction(mBroadcastEstatusS);
        mIntentFilter.addAction(mBroadcastAbordajeS);
        mIntentFilter.addAction(mBroadcastCancelarS);
        mIntentFilter.addAction(mBroadcastMiDireccionS);
        mIntentFilter.addAction(mBroadcastTrayectoS);
        mIntentFilter.addAction(mBroadcastConfirmar);
        mIntentFilter.addAction(mBroadcastCotizarS);
        mIntentFilter.addAction(mBroadcastPedirS);
        mIntentFilter.addAction(mBroadcastChatS);
        mIntentFilter.addAction(mBroadcastHistorialChatS);
        mIntentFilter.addAction(mBroadcastHistorialServiciosS);
        mIntentFilter.addAction(mBroadcastGetDatosS);
        mIntentFilter.addAction(mBroadcastCalificarS);
        mIntentFilter.addAction(mBroadcastAlertaS);
        // Registered with this service as the context, which is why onDestroy can undo it with a
        // plain unregisterReceiver on the same object.
        RegistrarReceptor(this, mReceiver, mIntentFilter);

        mpSonido = MediaPlayer.create(this, R.raw.sonido); // Carga el raw de sonido mp3 para alertar nuevos trayectos
        mpChat = MediaPlayer.create(this, R.raw.alerta); // Carga el raw de alerta para nuevos mensajes de chat
        mpAlerta = MediaPlayer.create(this,R.raw.alerta); // Carga el raw de alerta para emitir advertencias
        try {
            IO.Options options = new IO.Options();
            // multiplex false gives this socket its own connection manager, and reconnection true
            // lets the library retry after a drop on its own, alongside the connect calls made by
            // the Monitor thread.
            options.forceNew = false;
            options.reconnection = true;
            options.multiplex = false;
            mSocket = IO.socket(getResources().getString(R.string.uriSocket), options);
            mSocket.connect(); //Conecta con el servidor
        } catch (URISyntaxException e) {
            Log.e("Error", e.toString());
        }

        //------------ Lista de Listener de la API y el Servidor -----------  Al solicitar uno de estos Listener se responde inmediatamente respercurendo la funcion correspondiente
        mSocket.on("QuienEres", onQuienEres);
        // The listener fields are instance initializers, so all of them already exist when
        // onCreate runs. The event names here have to match the strings the server emits; an event
        // with no listener is dropped by the library.
        mSocket.on("Inicializar", onInicializar);
        mSocket.on("Mensaje", onMensaje);

        mSocket.on("Login", onLogin);
        mSocket.on("Iconos", onIconos);
        mSocket.on("Trayectos", onTrayectos);
        mSocket.on("Estatus", onEstatus);
        mSocket.on("Saldo", onSaldo);
        mSocket.on("Chat", onChat);
        mSocket.on("HistorialChats", onHistorialChats);
        mSocket.on("HistorialServicios", onHistorialServicios);
        mSocket.on("Cotizar", onCotizar);
        mSocket.on("Abordaje", onAbordaje);
        mSocket.on("Cancelar", onCancelar);
        mSocket.on("Finalizar", onFinalizar);
        mSocket.on("ConfirmarTaxi", onConfirmarTaxi);
        mSocket.on("Actualizar", onActualizar);

        mSocket.on("MiDireccion", onMidireccion);
        mSocket.on("DatosTaxi", onDatosTaxi);
        mSocket.on("DatosUsuario", onDatosUsuario);
        mSocket.on("Alerta", onAlerta);
        // Each pass checks the connection, then the login condition, then sleeps 20000 ms, so this
        // thread retries a lost connection and reopens the login screen at most once every 20
        // seconds.
        Monitor = new Thread(new Runnable() { // En este hilo se mantiene la conexcion con el servidor a intervalos de 20segundos
            @Override
            public void run() {
                while (MonitorEjecucion) {
                    if (!mSocket.connected()) { // Si No detecta que se conecto trata de conectare
                        try {
                            // Any exception from updating the notification is swallowed here so
                            // that the connect call below still runs on this pass.
                            ActualizarNotificacion("Conexion Perdida, Reconectando...");
                        } catch (Exception ex) { }
                        mSocket.connect();
                    }
                    // Example: a failed login sets Estatus to 0; if Home had been opened before,
                    // SolicitarLogin is true and the login screen is started again on every pass
                    // until a login succeeds.
                    if (Estatus == 0 && SolicitarLogin ) { // Sin sesion activa se vuelve a abrir la pantalla de login
                        OpenLogin();
                    }
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        Monitor.start(); //Iniciamos el proceso de comprobacion en segundo plano
    }

    /**
     * Public and static so the same registration rule can be used with any context. In both
     * branches no Handler is given, so onReceive runs on the main thread.
     */
    public static void RegistrarReceptor(Context context, BroadcastReceiver receptor, IntentFilter filtro) {
        // Solo esta app puede enviar a los receptores (antes de Android 13, con el permiso de firma del manifiesto)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receptor, filtro, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receptor, filtro, context.getPackageName() + ".PERMISO_INTERNO", null);
        }
    }

    /**
     * Chooses the screen from Estatus alone: 0 opens Login, 1 or 4 opens Home, and 2 or 3 opens
     * Maps without trip data and then emits a request for the other party's details that matches
     * TipoUsuario. Any other value opens nothing.
     */
    private void OpenActivity() {
        // Actualiza la interfaz de usuario en funcion al estatus
        Log.e("OpenActivity", "" + Estatus);
        if (Estatus == 0) { OpenLogin(); }
        if (Estatus == 1 || Estatus == 4) { OpenHome();}
        if (Estatus == 2 || Estatus == 3) {
            OpenMaps(null, "NA");
            if (TipoUsuario == 1) {
                mSocket.emit("DatosTaxi");
            } else if (TipoUsuario == 2) {
                mSocket.emit("DatosUsuario");
            }
        }
    }

    /**
     * Prefills the login screen with the credentials last saved by the success branch of onLogin;
     * the db is opened before the two reads and closed right after them.
     */
    private void OpenLogin() {
        //Crea la pantalla de inicio de sesion
        db baseDatos = new db(this);
        //leemos las credenciales guardadas
        baseDatos.abrir();
        String _usuario = baseDatos.leerUsuario();
        String _pass = baseDatos.leerPass();
        baseDatos.cerrar();// cerrar base de datos
        OpenLogin(_usuario, _pass, "");
    }

    /**
     * Passes the credentials as extras so the Login screen can fill in its fields.
     */
    private void OpenLogin(String _usuario, String _pass, String _hora) {
        Log.w("Servicio", "OpenLogin. " + _usuario);
        Intent main = new Intent(context, Login.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.putExtra("Usuario", _usuario);
        main.putExtra("Pass", _pass);
        startActivity(main);
    }

    /**
     * Besides opening Home with the current status, name, user type and operator id, this arms the
     * Monitor's login recovery by setting SolicitarLogin.
     */
    private void OpenHome() {
        //Crea / actualiza la pantalla principal
        SolicitarLogin = true;
        Intent main = new Intent(context, Home.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.putExtra("Estatus", this.Estatus);
        main.putExtra("Nombre", this.Nombre);
        main.putExtra("TipoUsuario", this.TipoUsuario);
        main.putExtra("IDOperador", this.IDOperador);
        startActivity(main);
    }

    /**
     * The parameters shadow the trayecto and TipoUsuario fields, so the extras carry the values
     * passed in, not the fields.
     */
    private void OpenCalificar(int Trayecto, int TipoUsuario) {
        //Abre la pantalla de calificacion del trayecto
        Intent main = new Intent(context, Calificar.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.putExtra("Trayecto", Trayecto);
        main.putExtra("TipoUsuario", TipoUsuario);
        startActivity(main);
    }

    /**
     * Broadcasts the current Estatus and TipoUsuario to the screens without starting any activity.
     * Several handlers call it after they change Estatus, and onAlerta calls it to resend the
     * status unchanged.
     */
    private void NotificarEstatus() {
        Log.e("NotificarEstatus", "" + Estatus);
        Intent main = new Intent(mBroadcastEstatus);
        main.putExtra("TipoUsuario", this.TipoUsuario);
        main.putExtra("Estatus", this.Estatus);
        main.setPackage(getPackageName());
        sendBroadcast(main);
    }

    /**
     * Called only from onInicializar, so location tracking starts once the server has sent the
     * session data.
     */
    private void IniciarGeoLocalizacion() {
        //Comienza el hilo de geo localizacion
        Intent intent = new Intent(context, GeoLocalizador.class);
        context.startService(intent);
    }

    /**
     * Callers pass Tipo 1 for cancellations and server alerts, and 0 for plain messages, quotes,
     * the update notice and the rating thanks; Sonido and Vibracion are only forwarded as extras
     * to Alerta.
     */
    private void MostrarMensaje(String Mensaje, boolean Sonido, boolean Vibracion, int Tipo) {
        //Alerta de mensajes emergentes en pantalla
        final Intent intent = new Intent(context, Alerta.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Mensaje", Mensaje);
        intent.putExtra("Sonido", Sonido);
        intent.putExtra("Vibracion", Vibracion);
        intent.putExtra("Tipo", Tipo);// 0=Alerta 1= Confirmacion
        startActivity(intent);
    }

    /**
     * Always starts MapsActivity. With data, it also broadcasts the same extras to any open map
     * screen and then stores the trip as a Trayecto. The DatosTaxi action is chosen only when Tipo
     * is exactly "DatosTaxi", and DatosUsuario for any other Tipo; for example, onDatosUsuario
     * passes "DatosUsuario" and gets that broadcast.
     */
    private void OpenMaps(JSONObject obj,String Tipo) {
        //Crea / Actualiza la interfaz de Mapas
        Intent main = new Intent(context,MapsActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.putExtra("Tipo", Tipo);
        main.putExtra("Estatus", this.Estatus);
        main.putExtra("Nombre", this.Nombre);
        main.putExtra("TipoUsuario", this.TipoUsuario);
        if (obj != null ) { main.putExtra("data", obj.toString());}
        startActivity(main);
        if (obj == null) { return; } // Sin datos la vista los pide con GetDatos
        Intent I = new Intent( Tipo.equals("DatosTaxi") ? mBroadcastDatosTaxi : mBroadcastDatosUsuario);
        I.putExtra("Tipo", Tipo);
        I.putExtra("Estatus", this.Estatus);
        I.putExtra("Nombre", this.Nombre);
        I.putExtra("TipoUsuario", this.TipoUsuario);
        if (obj != null ) { I.putExtra("data", obj.toString());}
        I.setPackage(getPackageName());
        Log.e("OpenMaps","Tipo "+ Tipo.equals("DatosTaxi"));
        context.sendBroadcast(I);
        this.trayecto = new Trayecto(obj);
    }

    /**
     * Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on, and releasing it right
     * away leaves the screen under its normal timeout. Any failure, such as a missing wake-lock
     * permission, is only logged.
     */
    public void EncenderPantalla() {
        //Enciende la pantalla en caso de estar apagada.
        try {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock screenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP
                    , "TAG");
            screenLock.acquire();
            screenLock.release();
        }catch(Exception e) {
            Log.e("EncenderPantalla", "" + e.toString());
        }
    }

    /**
     * Rebuilds the notification with the new text but the same title, icon and tap action; calling
     * startForeground again with id 1 replaces the one already shown. Both socket listeners and
     * the Monitor thread call this.
     */
    private void ActualizarNotificacion(String Texto){
        Log.e("ActualizarNotificacion", "" + Texto);
        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("TaxiLibre APP")
                .setContentText(Texto)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1, notification);
    }

    /**
     * Emitting from finally sends the Soy reply even when a put fails; in that case the object
     * lacks the fields after the one that failed.
     */
    private Emitter.Listener onQuienEres = new Emitter.Listener() {
        //Evento de intercambio de informacion con el servidor para autenticar APP
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onQuienEres");
            JSONObject Envio = new JSONObject();
            try {
                Envio.put("ID_Android", ID_Android);
                Envio.put("VercionApp", VercionApp);
                Envio.put("VercionAndroid", VercionAndroid);
                Envio.put("Modelo", android.os.Build.MODEL);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                mSocket.emit("Soy", Envio);
            }
        }
    };

    /**
     * On success this only sets Estatus to 1, updates the notification and saves the pending
     * credentials; the other session fields are filled by onInicializar. On failure it clears the
     * session fields, reopens Login and broadcasts the server's Texto with Estatus false.
     */
    private Emitter.Listener onLogin = new Emitter.Listener() {
        //Evento para el logeo en el servidor mediante API
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                Log.i("Socket", "onLogin" + data.toString());
                if (data.getBoolean("Estatus")) {
                    Estatus = 1;
                    ActualizarNotificacion("Conectado");
                    try {
                        // A storage error is caught here, so it does not turn a successful login
                        // into a failure.
                        db baseDatos = new db(context);
                        baseDatos.abrir();
                        baseDatos.guardar(_TempUsuario, _TempPass);
                        baseDatos.cerrar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ActualizarNotificacion("Inicia Secion");
                    Estatus = 0;
                    trayecto = null;
                    TipoUsuario = 0;
                    TipoVehiculo = 0;
                    IDOperador = "";
                    Operador = "";
                    // OpenLogin runs before Texto is read, so a reply without Texto still reopens
                    // the login screen, but getString throws into the outer catch and no Login
                    // broadcast is sent.
                    OpenLogin();
                    Intent I = new Intent(mBroadcastLogin);
                    I.putExtra("Texto", data.getString("Texto"));
                    I.putExtra("Estatus", false);
                    I.setPackage(getPackageName());
                    context.sendBroadcast(I);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fields are assigned one by one as they are read. If a key is missing, the earlier
     * assignments stay and both OpenHome and location tracking are skipped; for example, a reply
     * without Operador still sets Estatus, but no Home screen opens. Home is opened whatever
     * Estatus the server reports.
     */
    private Emitter.Listener onInicializar = new Emitter.Listener() {
        //Evento de para inicializar APP
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.e("onInicializar", "");
            Log.e("onInicializar", data.toString());
            try {
                TipoUsuario = data.getInt("TipoUsuario");
                TipoVehiculo = data.getInt("TipoVehiculo");
                Nombre = data.getString("Nombre");
                IDOperador = data.getString("IDOperador");
                Estatus = data.getInt("Estatus");
                Operador = data.getString("Operador");
                OpenHome();
                IniciarGeoLocalizacion();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Takes any status number the server sends, without the range check that the EstatusS request
     * applies.
     */
    private Emitter.Listener onEstatus = new Emitter.Listener() {
        //Evento de retorno de estatus
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onEstatus");
            JSONObject data = (JSONObject) args[0];
            try {
                    Estatus =data.getInt("Estatus");
                    NotificarEstatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plays the chat sound, broadcasts the message to any open Chat screen, and then starts Chat
     * in case it is not showing. The server's Hora field is forwarded under the extra name Fecha.
     * A missing field stops the steps after it, but by then the sound has already started.
     */
    private Emitter.Listener onChat = new Emitter.Listener() {
        //Evento de mensajeria personal
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onChat");
            JSONObject data = (JSONObject) args[0];
            try {
                mpChat.start();
                Intent I = new Intent(mBroadcastChat);
                I.putExtra("Mensaje", data.getString("Mensaje"));
                I.putExtra("Fecha",data.getString("Hora"));
                I.putExtra("Base",data.getBoolean("Base"));
                I.setPackage(getPackageName());
                Servicio.this.context.sendBroadcast(I);

                Intent chat = new Intent(Servicio.this.context, Chat.class);
                chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chat);
                Log.e("onChat", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwards the array unparsed as one string extra, whether it is empty or not.
     */
    private Emitter.Listener onHistorialChats = new Emitter.Listener() {
        //Evento de historial de mensajeria personal
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onHistorialChats");
            JSONArray data = (JSONArray) args[0];
            Intent I = new Intent(mBroadcastHistorialChat);
            I.putExtra("Mensajes", data.toString());
            I.setPackage(getPackageName());
            Servicio.this.context.sendBroadcast(I);
        }
    };

    /**
     * getString turns a numeric Saldo into its text form, so the screens always get a string.
     */
    private Emitter.Listener onSaldo = new Emitter.Listener() {
        //Evento de retorno de saldo
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                String Saldo = data.getString("Saldo");
                Intent I = new Intent(mBroadcastSaldo);
                I.putExtra("Saldo", Saldo);
                I.setPackage(getPackageName());
                Servicio.this.context.sendBroadcast(I);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wakes the screen first, then shows the message with sound and vibration as Tipo 0.
     */
    private Emitter.Listener onMensaje = new Emitter.Listener() {
        //Evento de mensajeria simple
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onMensaje");
            JSONObject data = (JSONObject) args[0];
            try {
                    Servicio.this.EncenderPantalla();
                    Servicio.this.MostrarMensaje(data.getString("Mensaje"), true, true, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwarded unchanged to the screens; no state is kept here.
     */
    private Emitter.Listener onIconos = new Emitter.Listener() {
        //Evento de retorno de ubicacion de vehiculos disponibles
        @Override
        public void call(Object... args) {
            JSONArray data = (JSONArray) args[0];
            Intent I = new Intent(mBroadcastIconos);
            I.putExtra("Iconos", data.toString());
            I.setPackage(getPackageName());
            Servicio.this.context.sendBroadcast(I);
        }
    };

    /**
     * Opens the history screen only when the array has entries, so an empty reply shows nothing.
     */
    private Emitter.Listener onHistorialServicios = new Emitter.Listener() {
        //Evento de retorno del historial de trayectos
        @Override
        public void call(Object... args) {
            JSONArray data = (JSONArray) args[0];
            if (data.length() > 0) {
                Log.i("onTrayectos", data.toString());
                notificationInten =new Intent(Servicio.this.context, HistorialTrayectos.class);
                notificationInten.putExtra("Trayectos", data.toString());
                notificationInten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notificationInten);
            }
        }
    };

    /**
     * Offers are handled only while Estatus is 1 and Llamada is false; otherwise the array is not
     * even read. A non-empty list wakes the screen, opens Trayectos, broadcasts the same list to a
     * screen that is already showing, and plays the alert sound.
     */
    private Emitter.Listener onTrayectos = new Emitter.Listener() {
        //Evento de retorno de solicites de trayectos
        @Override
        public void call(Object... args) {
            if (Estatus ==1 && !Llamada) {
                JSONArray data = (JSONArray) args[0];
                if (data.length() > 0) {
                    Servicio.this.EncenderPantalla();
                    Log.i("onTrayectos", data.toString());
                    notificationInten =new Intent(Servicio.this.context, Trayectos.class);
                    notificationInten.putExtra("Trayectos", data.toString());
                    notificationInten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(notificationInten);

                    Intent I = new Intent(mBroadcastTrayecto);
                    I.putExtra("Trayectos", data.toString());
                    I.setPackage(getPackageName());
                    Servicio.this.context.sendBroadcast(I);
                    mpSonido.start();
                }
            }
        }
    };

    /**
     * The local Estatus shadows the field, so a quote never changes the session status. The
     * broadcast goes out from finally, so the screen always gets an answer; for example, a reply
     * with Estatus true but no Monto carries Estatus true, no Monto, and shows no message.
     */
    private Emitter.Listener onCotizar = new Emitter.Listener() {
        //Evento de retorno de cotizacion de un trayecto
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onCotizar");
            JSONObject data = (JSONObject) args[0];
            Intent I = new Intent(mBroadcastCotizar);
            I.setPackage(getPackageName());
            try {
                boolean Estatus =data.getBoolean("Estatus");
                I.putExtra("Estatus", Estatus);
                I.putExtra("Monto", data.getString("Monto"));
                if (Estatus) {
                    Servicio.this.MostrarMensaje("Costo: " + data.getString("Monto") , false , true ,0 );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }  finally {
                Servicio.this.context.sendBroadcast(I);
            }
        }
    };

    /**
     * Marks the trip as boarded (3) and tells the screens only through the Abordaje broadcast;
     * NotificarEstatus is not called here.
     */
    private Emitter.Listener onAbordaje = new Emitter.Listener() {
        //Evento de abordaje del trayecto
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onAbordaje");
            Estatus = 3;
                Intent I = new Intent(mBroadcastAbordaje);
                I.setPackage(getPackageName());
                Servicio.this.context.sendBroadcast(I);
        }
    };

    /**
     * The status returns to available and is broadcast before the payload is read, so both happen
     * even when Mensaje is missing, and the Cancelar broadcast is sent in either case.
     */
    private Emitter.Listener onCancelar = new Emitter.Listener() {
        //Evento de cancelar trayecto
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onCancelar");
            Estatus = 1;
            JSONObject data = (JSONObject) args[0];
            NotificarEstatus();
            try {
                Servicio.this.MostrarMensaje(data.getString("Mensaje") , true , true ,1 );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent I = new Intent(mBroadcastCancelar);
            I.setPackage(getPackageName());
            Servicio.this.context.sendBroadcast(I);
        }
    };

    /**
     * Sets the status back to available, then opens the rating screen for the trip id in the
     * event, passing the current TipoUsuario.
     */
    private Emitter.Listener onFinalizar = new Emitter.Listener() {
        //Evento de finalizar trayecto
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onFinalizar");
            JSONObject data = (JSONObject) args[0];
            Estatus = 1;
            NotificarEstatus();
            try {
                Servicio.this.OpenCalificar(data.getInt("Trayecto") , TipoUsuario);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marks the trip as assigned (2) and notifies the screens; the payload is only logged.
     */
    private Emitter.Listener onConfirmarTaxi = new Emitter.Listener() {
        //Evento de Envio de confirmacion
        @Override
        public void call(Object... args) {
            Estatus = 2;
            NotificarEstatus();
            JSONObject data = (JSONObject) args[0];
            Log.i("Socket", "onConfirmarTaxi" + data.toString());
        }
    };

    /**
     * Passes the payload to OpenMaps with Tipo "DatosTaxi", which selects the DatosTaxi broadcast.
     */
    private Emitter.Listener onDatosTaxi = new Emitter.Listener() {
        //Evento de recepcion de datos del Taxista
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            OpenMaps(data, "DatosTaxi");
            Log.i("Socket", "onDatosTaxi " + data.toString());
        }
    };

    private Emitter.Listener onDatosUsuario = new Emitter.Listener() {
        //Evento de recepcion de datos del Usuario
        @Override
        public void call(Object... args) {

            JSONObject data = (JSONObject) args[0];
            OpenMaps(data, "DatosUsuario");
            Log.i("Socket", "onDatosUsuario " + data.toString());
        }
    };

    /**
     * Resends the current status unchanged, then shows the alert as Tipo 1.
     */
    private Emitter.Listener onAlerta = new Emitter.Listener() {
        //Evento de recepcion de alertas
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            NotificarEstatus();

            try {
                Servicio.this.MostrarMensaje(data.getString("Mensaje") , true , true ,1 );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the store page with CLEAR_TOP and NEW_TASK, then starts the Alerta message as a second
     * activity.
     */
    private Emitter.Listener onActualizar = new Emitter.Listener() {
        //Evento de actualizacion requerida de la APP
        @Override
        public void call(Object... args) {
            Log.w("Socket", "onActualizar");
            Intent intent = new Intent( Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mx.com.zalriro.taxilibretaxistas"));
            startActivity(intent);
            Servicio.this.MostrarMensaje("Actualizacion Requerida" , false, true ,0 );
        }
    };

    /**
     * Pairs the address from the server with the coordinates cached in this service, not with any
     * coordinates in the reply.
     */
    private Emitter.Listener onMidireccion = new Emitter.Listener() {
        //Evento de Mi direccion
        @Override
        public void call(Object... args) {
            Log.i("Socket", "onMidireccion");
            try {
                JSONObject data = (JSONObject) args[0];
                Intent I = new Intent(mBroadcastMiDireccion);
                I.putExtra("Direccion",  data.getString("Direccion"));
                I.putExtra("Latitud", Latitud);
                I.putExtra("Longitud", Longitud);
                I.setPackage(getPackageName());
                Servicio.this.context.sendBroadcast(I);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each case turns a screen request into a socket emit; some first change Estatus or open a
     * screen. The receiver runs on the main thread, as RegistrarReceptor sets it up.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        //Receptor de interfaces.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("mReceiver", intent.getAction());
            switch (intent.getAction()) {
                case mBroadcastOpen:
                    OpenActivity();
                    break;
                case mBroadcastSalirS:
                    Log.e("mReceiver", "Salir");
                    // Logout is emitted before disconnect so it goes out while the connection is
                    // still up; stopSelf then leads to onDestroy, which releases everything else.
                    mSocket.emit("Logout");
                    mSocket.disconnect();
                    stopSelf();
                    break;
                case mBroadcastLoginS:
                    // Stored in fields rather than locals because onLogin, which runs later on the
                    // server's reply, saves them only if the login succeeds.
                    _TempUsuario  = intent.getStringExtra("Usuario");
                    _TempPass = intent.getStringExtra("Pass");
                    Log.d("Login", _TempUsuario);
                    JSONObject login = new JSONObject();
                    try {
                        login.put("Usuario",_TempUsuario);
                        login.put("Pass",_TempPass);
                        login.put("ID_Android",ID_Android);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("Login", login);
                    break;
                case mBroadcastInterbaloGeoLocalizacion:
                    // Cached for the MiDireccion request and the onMidireccion reply, then sent to
                    // the server as Ubicacion; a missing extra counts as 0.
                    Latitud = intent.getDoubleExtra("Latitud", 0);
                    Longitud = intent.getDoubleExtra("Longitud", 0);
                    JSONObject ubicacion = new JSONObject();
                    try {
                        ubicacion.put("Latitud",Latitud);
                        ubicacion.put("Longitud",Longitud);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("Ubicacion", ubicacion);
                    break;
                case mBroadcastEstatusS:
                    JSONObject Estatus1 = new JSONObject();
                    // Ignored while logged out. Only 1, 3 and 4 change the local status, but any
                    // value is forwarded; for example, a request for 2 is sent as {Estatus:2}
                    // while the local Estatus stays as it was. A missing extra reads as 0.
                    int lEstatus = intent.getIntExtra("Estatus", 0);
                    if (Estatus !=0) {
                        if (lEstatus == 1 || lEstatus == 3 || lEstatus == 4) {
                            Estatus = lEstatus;
                            NotificarEstatus();
                        }
                        try {
                            Estatus1.put("Estatus",lEstatus);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("EmitEstatus", "" + lEstatus);
                        mSocket.emit("Estatus", Estatus1);
                    }
                    break;
                case mBroadcastAbordajeS:
                    JSONObject Abordaje = new JSONObject();
                    // The local status moves to 3 and is broadcast before the server is told, with
                    // an empty payload.
                    Estatus = 3;
                    NotificarEstatus();
                    mSocket.emit("Abordaje", Abordaje);
                    break;
                case mBroadcastCancelarS:
                    // No cancel request goes out once the trip is on board (3).
                    if (Estatus != 3) {
                        mSocket.emit("Cancelar");
                    }
                    break;
                case mBroadcastMiDireccionS:
                    JSONObject MiDireccion = new JSONObject();
                    try {
                        // Uses the cached position, which is 0,0 until the first location update.
                        MiDireccion.put("Latitud",Latitud);
                        MiDireccion.put("Longitud",Longitud);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("MiDireccion", MiDireccion);
                    break;
                case mBroadcastCotizarS:
                    JSONObject Cotizar = new JSONObject();
                    try {
                        // Any coordinate missing from the request is sent as 0.
                        Cotizar.put("LatO",intent.getDoubleExtra("LatO",0));
                        Cotizar.put("LatD",intent.getDoubleExtra("LatD",0));
                        Cotizar.put("LonO",intent.getDoubleExtra("LonO",0));
                        Cotizar.put("LonD",intent.getDoubleExtra("LonD",0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("Cotizar", Cotizar);
                    break;
                case mBroadcastPedirS:
                    JSONObject Pedir = new JSONObject();
                    // Estatus becomes 2 before the server answers, so from now on OpenActivity
                    // sends the user to Maps; the map opens here with Tipo "NA" and no trip data.
                    Estatus = 2;
                    try {
                        Pedir.put("LatO",intent.getDoubleExtra("LatO",0));
                        Pedir.put("LatD",intent.getDoubleExtra("LatD",0));
                        Pedir.put("LonO",intent.getDoubleExtra("LonO",0));
                        Pedir.put("LonD",intent.getDoubleExtra("LonD",0));
                        Pedir.put("Direccion",intent.getStringExtra("Direccion"));
                        Pedir.put("TipoTaxi",intent.getIntExtra("TipoTaxi", 0));
                        Pedir.put("Origen", intent.getStringExtra("Origen"));
                        Pedir.put("Destino", intent.getStringExtra("Destino"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("Pedir", Pedir);
                    Intent main = new Intent(context,MapsActivity.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    main.putExtra("Tipo", "NA");
                    main.putExtra("Estatus", Estatus);
                    main.putExtra("Nombre", Nombre);
                    main.putExtra("TipoUsuario", TipoUsuario);
                    Servicio.this.startActivity(main);
                    break;
                case mBroadcastRegistroS:
                    JSONObject Registro = new JSONObject();
                    try {
                        Registro.put("Nombre",intent.getStringExtra("Nombre"));
                        Registro.put("Correo",intent.getStringExtra("Correo"));
                        Registro.put("Telefono",intent.getStringExtra("Telefono"));
                        Registro.put("Pass",intent.getStringExtra("Pass"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("Registro", Registro);
                    break;
                case mBroadcastConfirmar:
                    JSONObject Confirmar = new JSONObject();
                    try {
                        // A missing ID extra is sent as 0.
                        Confirmar.put("ID",intent.getIntExtra("ID",0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("Confirmar", "Servicio");
                    mSocket.emit("Confirmar", Confirmar);
                    break;
                case mBroadcastChatS:
                    JSONObject Hablar = new JSONObject();
                    try {
                        Hablar.put("Mensaje", intent.getStringExtra("Mensaje"));
                        Log.e("mBroadcastChatS", Hablar.toString());
                        mSocket.emit("Chat", Hablar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case mBroadcastHistorialChatS:
                    // Both history requests send an empty object; the listeners registered under
                    // the same event names handle the answers.
                    JSONObject HistorialChatS = new JSONObject();
                    mSocket.emit("HistorialChats", HistorialChatS );
                    break;
                case mBroadcastHistorialServiciosS:
                    JSONObject HistorialService = new JSONObject();
                    mSocket.emit("HistorialServicios", HistorialService );
                    break;
                case mBroadcastGetDatosS:
                    mSocket.emit("GetDatos");
                    break;
                case mBroadcastCalificarS:
                    JSONObject Calificar = new JSONObject();
                    try {
                        // Rating or trip extras that are missing go out as 0, and the thank-you
                        // message is shown right after the emit without waiting for any reply.
                        Calificar.put("Calificacion", intent.getIntExtra("Calificacion", 0));
                        Calificar.put("Trayecto", intent.getIntExtra("Trayecto", 0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("Calificar", Calificar );
                    Servicio.this.MostrarMensaje("Gracias por enviar tu Calificacion" , false , true ,0 );
                    break;
                case mBroadcastAlertaS:
                  // This is the last case, so leaving out break changes nothing.
                  mSocket.emit("Alerta");
            }
        }
    };

    /**
     * The receiver is unregistered and every socket listener removed before the disconnect, so no
     * handler can reach the sound players after they are released below. The Monitor thread is not
     * interrupted; it exits after its current sleep.
     */
    @Override
    public void onDestroy() {
        MonitorEjecucion =false;
        // Solo existe cuando se creo el canal de notificacion (API 26+)
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        unregisterReceiver(mReceiver);
        mSocket.off();
        mSocket.disconnect();
        mpSonido.release();
        mpChat.release();
        mpAlerta.release();
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8.0 on. Creating one with an id that already exists
        // updates it, so a recreation after START_STICKY does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }
}
