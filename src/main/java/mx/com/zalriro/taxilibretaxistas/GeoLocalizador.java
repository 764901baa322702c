/*
 * Runs as a started service that requests high-accuracy fused location updates and rebroadcasts
 * every non-null location as a "broadcast.InterbaloGeoLocalizacion" intent carrying Latitud and
 * Longitud extras. All setup happens in onStartCommand: it registers the receiver through
 * Servicio, builds the client, a request at a 40-second interval and the callback, then submits
 * them through startLocationUpdate. CambiarInterbalo changes the interval on that shared request
 * and submits it again. The receiver's "broadcast.SalirS" case stops the service, and onDestroy
 * unregisters the receiver and removes the callback.
 */
package mx.com.zalriro.taxilibretaxistas;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class GeoLocalizador extends Service {


    private double Latitud = 0.0;
    private double Longitud = 0.0;
    private IntentFilter mIntentFilter;
    private Context context;

    private FusedLocationProviderClient mFusedLocationClient;

    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    public GeoLocalizador() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("Geolocalizador", "onStartCommand");
        // The location callback sends its broadcasts through this context.
        context = getApplicationContext();
        // The filter is rebuilt on every start command, so each start registers the receiver again
        // and recreates the client, request and callback.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("broadcast.Login");
        mIntentFilter.addAction("broadcast.SalirS");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // location updates interval - 40 sec
        locationRequest.setInterval(1000 * 40);
        // One result can hold several locations; each non-null one is sent as its own broadcast.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    Log.e("Localizacion", "sin Localizacion");
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {

                        Intent ubicacion = new Intent("broadcast.InterbaloGeoLocalizacion");
                        ubicacion.putExtra("Latitud", location.getLatitude());
                        ubicacion.putExtra("Longitud", location.getLongitude());
                        // Limits delivery to receivers inside this app's package.
                        ubicacion.setPackage(getPackageName());
                        context.sendBroadcast(ubicacion);
                    }

                }
            }
        };
        startLocationUpdate();
        // START_STICKY lets the system recreate the service after it is killed, and the restart
        // runs this setup again.
        return Service.START_STICKY;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "broadcast.InterbaloGeoLocalizacion":
                    // "Seg" is in seconds and defaults to 20 when the extra is missing, so 20
                    // gives a 20,000 ms interval.
                    int cont = intent.getIntExtra("Seg", 20);
                    CambiarInterbalo(cont);
                    break;

                case "broadcast.SalirS":
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Requires onStartCommand to have run first, since locationRequest is only created there.
     * Submitting the same callback again replaces its earlier request instead of adding a second
     * one.
     */
    public void CambiarInterbalo(int Segundos) {
        locationRequest.setInterval(1000 * Segundos);
        startLocationUpdate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
        // stop location updates when the service is destroyed
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void startLocationUpdate() {

        // The early return happens only when both fine and coarse location are denied, so either
        // one is enough to request updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Localizacion", "Sin Permisos");
            return;

        }
        // A null looper delivers callbacks on the calling thread's looper, which here is the main
        // thread running onStartCommand or the receiver.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

    }


}
