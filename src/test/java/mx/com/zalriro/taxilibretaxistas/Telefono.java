/*
 * Acts as Android's system side for the app under Robolectric. The constructor sets permissions,
 * location, power and media; abrirApp and atender then turn the intents the app has queued into
 * activity and service controllers, kept in the stack pila and in a map of services that is
 * mirrored into ActivityManager. Starting, stopping and finishing only take effect when atender
 * runs, which esperar does in a loop until a condition holds. apagar ends the app's session
 * through its exit broadcast, and pila and externos stay public so that tests can inspect them.
 */
package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: a phone with its permissions granted, GPS on
 * and battery optimisation off, that starts the activities and services the app asks for, stops
 * what finishes, and lists the running services.
 */
public class Telefono {
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication sistema = shadowOf(app);
    /** The activity stack, top last. */
    public final List<ActivityController<? extends Activity>> pila = new ArrayList<>();
    /**
     * One controller per service class; the LinkedHashMap keeps start order, which listarServicios
     * reports in turn.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> servicios = new LinkedHashMap<>();
    /** Intents that left the app (the store, a call, a map). */
    public final List<Intent> externos = new ArrayList<>();

    public Telefono() {
        sistema.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Every media source reports a 300 ms length with no preparation delay, so the app's
        // players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Taps the launcher icon and starts what MainActivity asks for. */
    public void abrirApp() {
        abrir(new Intent(app, MainActivity.class));
        atender();
    }

    /** Lays a view out on the phone's screen, 480 by 800. */
    public static void acomodar(View vista) {
        // Exact measure specs force the full 480 by 800 size whatever the view asks for, so lists
        // lay out their visible rows.
        vista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        vista.layout(0, 0, 480, 800);
    }

    public Activity arriba() {
        // The top is the last element; null when no activity is open.
        return pila.isEmpty() ? null : pila.get(pila.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T abierta(Class<T> clase) {
        // The search runs from the top down, so when a class is open more than once its topmost
        // instance is returned.
        for (int i = pila.size() - 1; i >= 0; i--) {
            if (clase.isInstance(pila.get(i).get())) {
                return (T) pila.get(i).get();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void abrir(Intent intent) {
        Class<? extends Activity> clase;
        ActivityInfo info;
        try {
            clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // An intent for a class that is missing or not declared in the manifest fails the
            // test.
            throw new AssertionError(e);
        }
        Activity arriba = arriba();
        // A singleTop activity that is already on top gets the intent through onNewIntent instead
        // of a second instance.
        if (arriba != null && arriba.getClass() == clase && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            pila.get(pila.size() - 1).newIntent(intent);
            return;
        }
        // A top activity that is already finishing is left as it is, because atender destroys it
        // later.
        if (arriba != null && !arriba.isFinishing()) {
            pila.get(pila.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> nueva = Robolectric.buildActivity(clase, intent).create();
        if (!nueva.get().isFinishing()) { // one that finishes in onCreate goes straight to onDestroy
            nueva.start().postCreate(null).resume().visible();
        }
        // Even an activity that finished in onCreate is pushed, so that atender's finishing pass
        // removes and destroys it.
        pila.add(nueva);
    }

    /** Runs the main looper and does what the app asked of the system, until nothing is left. */
    public void atender() {
        // Each pass can queue more work (an activity may start a service, which may start an
        // activity), so passes repeat until one does nothing.
        for (boolean hizo = true; hizo; ) {
            shadowOf(Looper.getMainLooper()).idle();
            hizo = false;
            // Robolectric hands the started intents back newest first
            List<Intent> pedidos = new ArrayList<>();
            for (Intent i; (i = sistema.getNextStartedService()) != null; ) {
                // Inserting each at the front restores the order of the requests: A then B comes
                // out as [A, B].
                pedidos.add(0, i);
            }
            for (Intent servicio : pedidos) {
                iniciar(servicio);
                hizo = true;
            }
            pedidos.clear();
            for (Intent i; (i = sistema.getNextStartedActivity()) != null; ) {
                pedidos.add(0, i);
            }
            for (Intent actividad : pedidos) {
                // Only intents naming a class in the app's own package are opened; implicit ones
                // such as a tel: call have no component and are kept in externos.
                if (actividad.getComponent() != null && actividad.getComponent().getPackageName().equals(app.getPackageName())) {
                    abrir(actividad);
                } else {
                    externos.add(actividad);
                }
                hizo = true;
            }
            // A copy of the keys is walked, because stopped services are removed from the map
            // inside the loop.
            for (Class<?> clase : new ArrayList<>(servicios.keySet())) {
                if (shadowOf(servicios.get(clase).get()).isStoppedBySelf()) {
                    servicios.remove(clase).destroy();
                    listarServicios();
                    hizo = true;
                }
            }
            // Walking from the top down keeps the indexes still to be visited valid after a
            // removal.
            for (int i = pila.size() - 1; i >= 0; i--) {
                if (pila.get(i).get().isFinishing()) {
                    boolean eraArriba = i == pila.size() - 1;
                    ActivityController<? extends Activity> c = pila.remove(i);
                    // Only the top activity is still resumed, so only it is paused and stopped;
                    // the one below it then restarts and resumes, while lower finishing entries
                    // are just destroyed.
                    if (eraArriba) {
                        c.pause().stop();
                    }
                    c.destroy();
                    if (eraArriba && !pila.isEmpty()) {
                        pila.get(pila.size() - 1).restart().resume();
                    }
                    hizo = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void iniciar(Intent intent) {
        try {
            Class<? extends Service> clase = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> c = servicios.get(clase);
            // A service is created once per class; every intent, the first included, is delivered
            // through onStartCommand with start id 1.
            if (c == null) {
                c = Robolectric.buildService(clase, intent).create();
                servicios.put(clase, c);
                listarServicios();
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void listarServicios() {
        List<ActivityManager.RunningServiceInfo> lista = new ArrayList<>();
        for (Class<?> clase : servicios.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, clase);
            lista.add(info);
        }
        // The app sees exactly the services in the map when it asks ActivityManager for the
        // running ones.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(lista);
    }

    public Service servicio(Class<? extends Service> clase) {
        // Only for a running service, since the map has no entry otherwise.
        return servicios.get(clase).get();
    }

    public boolean corre(Class<? extends Service> clase) {
        return servicios.containsKey(clase);
    }

    /** The GPS gives its next fix, after the 40 s that GeoLocalizador asks between fixes. */
    public void ubicar(double latitud, double longitud) {
        // The main looper's clock moves 40 s ahead first, running whatever was posted for that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitud);
        fix.setLongitude(longitud);
        // The wall-clock and elapsed-realtime stamps are set to now, so the location is not older
        // than the app's own clocks.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Waits up to 30 s for the condition (the first screens load slowly under Robolectric), doing the system's part meanwhile. */
    public void esperar(String que, BooleanSupplier condicion) {
        // atender runs before every check, so the condition sees the system's work done; fail
        // throws and ends the loop after about 30 s, polling every 20 ms.
        long fin = System.currentTimeMillis() + 30000;
        while (true) {
            atender();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                fail("Sin " + que);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Ends the app's session, so that its socket leaves the server. */
    public void apagar() {
        // When the service is running, the app's exit broadcast makes it end its session, and the
        // wait lasts until atender sees the service stop itself.
        if (corre(Servicio.class)) {
            app.sendBroadcast(new Intent(Servicio.mBroadcastSalirS));
            esperar("el servicio detenido", () -> !corre(Servicio.class));
        }
    }
}
