/*
 * Shows a permissions checklist screen with three status icons for calls, location and battery,
 * and launches the Servicio service once the location and battery conditions pass.
 * RevisarPermisosApp recomputes all three icons and runs on create, on resume and after every
 * permission result. The click handlers Ubicacion, Llamada and Bateria each ask for one missing
 * permission or open a settings screen, then check again. When the gate passes, Inicializar starts
 * the service and finishes the activity; the call permission only changes its icon and never
 * blocks the start.
 */
package mx.com.zalriro.taxilibretaxistas;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {
    private Context contexto;
    public ImageView IconoLla;
    public ImageView IconoUbi;
    public ImageView IconoBat;


    /**
     * These codes are passed to requestPermissions, but onRequestPermissionsResult ignores them
     * and simply rechecks everything.
     */
    private static final int REQUEST_CALL = 1;
    private static final int REQUEST_LOCATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contexto = this;
        setContentView(R.layout.activity_main);
        IconoLla = findViewById(R.id.IconoLla);
        IconoUbi = findViewById(R.id.IconoUbi);
        IconoBat = findViewById(R.id.IconoBat);
        RevisarPermisosApp();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RevisarPermisosApp();
    }


    /**
     * Sets each icon to a success or fail drawable and collects perUbi and perBat, which together
     * decide whether the service is started.
     */
    private void RevisarPermisosApp() {
        String packageName = contexto.getPackageName();
        PowerManager pm = (PowerManager) contexto.getSystemService(Context.POWER_SERVICE);
        boolean perUbi = false;
        boolean perBat = false;
        Log.e("Permisos", "Inicio");
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The chain stops at the first failure: fine permission, then coarse, then the GPS
        // provider. For example, with both permissions granted but GPS off, the fail icon and a
        // toast are shown and perUbi stays false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            IconoUbi.setBackgroundResource(R.drawable.fail_icon);
            Toast.makeText(contexto, "Activa la Presicion alta ", Toast.LENGTH_LONG).show();


        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            IconoUbi.setBackgroundResource(R.drawable.fail_icon);
            Toast.makeText(contexto, "Activa la Ubicacion. ", Toast.LENGTH_LONG).show();


        } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            perUbi = true;
            IconoUbi.setBackgroundResource(R.drawable.success_icon);
        } else {
            IconoUbi.setBackgroundResource(R.drawable.fail_icon);
            Toast.makeText(contexto, "Activa la Ubicacion ", Toast.LENGTH_LONG).show();
        }

        // Only the icon reflects the call permission; it is not part of the start gate.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            IconoLla.setBackgroundResource(R.drawable.fail_icon);
        } else {
            IconoLla.setBackgroundResource(R.drawable.success_icon);
        }

        // Battery optimization does not exist before Android M, so older devices count as passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(packageName))
                IconoBat.setBackgroundResource(R.drawable.fail_icon);
            else {
                perBat = true;
                IconoBat.setBackgroundResource(R.drawable.success_icon);
            }
        } else {
            perBat = true;
            IconoBat.setBackgroundResource(R.drawable.success_icon);
        }

        // For example, with location passing but battery optimization still on, a toast is shown
        // and the activity stays open.
        if (perUbi && perBat) {
            Inicializar();
        } else {

            Toast.makeText(contexto, "Para continuar soluciona los siguientes permisos ", Toast.LENGTH_LONG).show();
        }

    }


    private void Inicializar() {
        Log.e("Main", "Inicializar");
        Intent intent = new Intent(contexto, Servicio.class);
        // From Android O the service is started with startForegroundService, which requires the
        // service to call startForeground shortly afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contexto.startForegroundService(intent);
        } else {
            contexto.startService(intent);
        }
        // Closes the checklist once the service has been launched.
        finish();
    }

    /**
     * Matches by fully qualified class name against the services that ActivityManager reports as
     * running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        RevisarPermisosApp();
    }

    /**
     * Asks for permissions one at a time, in the same order as the check; once both are granted
     * but GPS is off, it opens the system location settings.
     */
    public void Ubicacion(View view) {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) contexto, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) contexto, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        // Runs immediately, before the user answers; the permission result and onResume run the
        // check again with the outcome.
        RevisarPermisosApp();
    }

    public void Llamada(View view) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The reply arrives in onRequestPermissionsResult, which only rechecks.
            ActivityCompat.requestPermissions((Activity) contexto, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        }
        RevisarPermisosApp();
    }

    /**
     * Acts only on Android M and later when the app is not yet exempt. It opens the system list of
     * battery-optimization settings in a new task rather than a per-app prompt.
     */
    public void Bateria(View view) {
        String packageName = contexto.getPackageName();
        PowerManager pm = (PowerManager) contexto.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {

                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
                Toast.makeText(contexto, "Para una mejor experiencia desactiva la optimizacion de bateria para la aplicacion ", Toast.LENGTH_LONG).show();
            }
        }
        RevisarPermisosApp();
    }

}
