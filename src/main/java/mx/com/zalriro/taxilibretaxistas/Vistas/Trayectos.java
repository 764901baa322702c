/*
 * Shows a list of trips offered to the driver, first filled from a JSON array in the starting
 * intent's "Trayectos" extra and replaced whenever a "broadcast.Trayecto" broadcast arrives.
 * Tapping or selecting a trip sends "broadcast.Confirmar" with its id and closes the screen. A
 * background thread wakes every 8 seconds and finishes the activity once more than TiempoEspera
 * seconds have passed since the last list load. A logout broadcast, an empty list or the drawer
 * exit item also close it. The list, its adapter and UltimaActualizacion are shared by onCreate,
 * the receiver and the monitor thread.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Date;

import mx.com.zalriro.taxilibretaxistas.Clases.AdapterViewTrayecto;
import mx.com.zalriro.taxilibretaxistas.Clases.Trayecto;
import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trayectos extends VistaBase {
    private Window wind;
    private RecyclerView recyclerViewTrayecto;
    private AdapterViewTrayecto adaptadorTrayecto;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    ArrayList<Trayecto> arraydatosTrayectos = new ArrayList<>();
    private Thread Monitor;
    /**
     * Loop flag for the monitor; cleared by the monitor itself or by onDestroy, and only checked
     * after each sleep.
     */
    boolean MonitorEjecucion = true;
    int TiempoEspera = 9;//Segundos
    /**
     * Unix time in whole seconds of the last list load; the monitor measures elapsed time from it.
     */
    long UltimaActualizacion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trayectos);
        UltimaActualizacion = (new Date().getTime() / 1000);
        wind = this.getWindow();//Ventana
        // The base onCreate already adds the first two flags; FLAG_TURN_SCREEN_ON is only added
        // here, so this screen also wakes the display.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // DrawMenu reads the user type and status extras and wires the drawer, so the layout must
        // already be set.
        DrawMenu();
        recyclerViewTrayecto = findViewById(R.id.recyclerTrayecto);
        recyclerViewTrayecto.setHasFixedSize(true);
        //Configurar Lista
        adaptadorTrayecto = new AdapterViewTrayecto(arraydatosTrayectos);
        recyclerViewTrayecto.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTrayecto.setAdapter(adaptadorTrayecto);
        // Tap and select both send the same confirmation; delete does nothing.
        adaptadorTrayecto.setOnItemClickListener(new AdapterViewTrayecto.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {//Notificar
                Trayecto trayecto=arraydatosTrayectos.get(position);
                Log.v("onItemClick",""+trayecto.getID());
                Intent intent = new Intent("broadcast.Confirmar");
                intent.putExtra("ID", trayecto.getID());
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onSeleccionarClick(int position) {
                Log.v("onSeleccionarClick",""+arraydatosTrayectos.get(position).getID());
                Intent intent = new Intent("broadcast.Confirmar");
                intent.putExtra("ID", arraydatosTrayectos.get(position).getID());
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
        Intent intent = getIntent();
        try {
            UltimaActualizacion = (new Date().getTime() / 1000);
            // Each element needs "id", "Distancia", "Origen" and "TipoServicio". A missing key
            // throws JSONException, caught below, so trips added before the bad element stay: if
            // the second of three lacks "Origen", only the first is shown.
            JSONArray jsonArray = new JSONArray(intent.getStringExtra("Trayectos"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = (JSONObject) jsonArray.get(i);
                // Distancia is read as double and narrowed to float.
                AgregarTrayecto(c.getInt("id"), (float) c.getDouble("Distancia"), c.getString("Origen"), c.getInt("TipoServicio"));
                Log.v("Agregar Trayecto",c.toString());
            }
            Log.v("Agregar Trayecto","Inicio");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        mIntentFilter.addAction("broadcast.Login");
        mIntentFilter.addAction("broadcast.Trayecto");

        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
        // Cierra la vista si no llegan trayectos nuevos dentro del tiempo de espera
        Monitor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (MonitorEjecucion) {
                    try {
                        Thread.sleep(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Converted to seconds so it can be compared with UltimaActualizacion.
                    long ActualTiempo=(new Date().getTime())/1000;
                    if((ActualTiempo-UltimaActualizacion)>TiempoEspera){
                        MonitorEjecucion=false;
                        finish();
                    }
                    Log.e("Tiempo",""+(ActualTiempo-UltimaActualizacion));
                }
            }
        });
        Monitor.start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "broadcast.Login":
                    // A true "Estatus" extra closes the list; false or missing leaves it open.
                    boolean logout= intent.getBooleanExtra("Estatus", false);
                    if(logout)
                    {
                        finish();
                    }
                    break;
                case "broadcast.Trayecto":
                    try {
                        Log.v("Agregar Trayecto","Inicio");
                        Date d = new Date();
                        // Resets the monitor's clock, so each refresh buys another timeout window.
                        UltimaActualizacion = (d.getTime()/1000);
                        // Cleared before parsing, so the list shows only the latest message; if
                        // parsing fails, it stays empty.
                        LimpiarTrayectos();
                        JSONArray jsonArray = new JSONArray(intent.getStringExtra("Trayectos"));
                        // An empty array closes the screen; the loop then adds nothing.
                        if(jsonArray.length()==0)
                        {
                            finish();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = (JSONObject) jsonArray.get(i);
                            AgregarTrayecto(c.getInt("id"), (float) c.getDouble("Distancia"), c.getString("Origen"), c.getInt("TipoServicio"));
                            Log.v("Agregar Trayecto",c.toString());
                        }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    break;
            }
        }
    };

    public void LimpiarTrayectos() {
        Log.e("QuitarUsuarios", ".");
        arraydatosTrayectos.clear();
        adaptadorTrayecto.notifyDataSetChanged();
    }

    /**
     * Notifies the adapter after every append, so loading n trips triggers n full refreshes.
     */
    public void AgregarTrayecto(int id, float Distancia, String Origen, int TipoServicio) {
        Trayecto trayecto = new Trayecto(id, Distancia, Origen, TipoServicio);
        arraydatosTrayectos.add(trayecto);
        adaptadorTrayecto.notifyDataSetChanged();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Only the status and exit items act here; unlike the base handler, history and personal
        // data do nothing on this screen.
        switch (id) {
            case R.id.nav_home:
                break;
            case R.id.nav_estatus:
                Log.e("Menu", "nav_estatus");
                cambiarEstatus();
                break;
            case R.id.nav_historial:
                break;
            case R.id.nav_myinfo:

                break;
            case R.id.nav_operador:
                break;
            case R.id.nav_salir:
                Intent intent = new Intent("broadcast.SalirS");
                context.sendBroadcast(intent);
                finish();
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onPause() {
        // The list is emptied whenever the screen leaves the foreground, so it stays empty until
        // the next "broadcast.Trayecto" arrives.
        LimpiarTrayectos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        // Lets the monitor loop end after its current sleep.
        MonitorEjecucion=false;
        super.onDestroy();
    }
}
