/*
 * Lists past rides: onCreate parses the "Trayectos" JSON array extra into Trayecto objects shown
 * by a RecyclerView, in array order. The window is flagged to show over the lock screen and turn
 * the display on. A "broadcast.Login" receiver registered in onCreate closes the screen when a
 * login succeeds, and is unregistered in onDestroy.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import mx.com.zalriro.taxilibretaxistas.Clases.AdapterViewHistorialTrayecto;
import mx.com.zalriro.taxilibretaxistas.Clases.Trayecto;
import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorialTrayectos extends VistaBase {

    /**
     * Filled only in onCreate; the adapter is built from this list and is told of each addition.
     */
    ArrayList<Trayecto> arraydatosTrayectos = new ArrayList<Trayecto>();

    private RecyclerView recyclerViewTrayecto;
    private AdapterViewHistorialTrayecto adaptadorTrayecto;
    private Window wind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_trayectos);

        wind = this.getWindow();
        // Together these three flags let the history come up over the keyguard and wake the
        // screen.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // Sobre el Lock
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // Mostrar sobre el lock
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // Encender

        recyclerViewTrayecto = findViewById(R.id.recyclerTrayecto);

        recyclerViewTrayecto.setHasFixedSize(true);

        adaptadorTrayecto = new AdapterViewHistorialTrayecto(arraydatosTrayectos);

        recyclerViewTrayecto.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTrayecto.setAdapter(adaptadorTrayecto);

        Intent intent = getIntent();
        // Each entry needs ID, Fecha, Nombre, Numero, Origen, Operador and Referencia; a missing
        // key or bad JSON throws, ends the loop and keeps the rides already added.
        try {
            JSONArray jsonArray = new JSONArray(intent.getStringExtra("Trayectos"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                AgregarTrayecto(jsonObject.getInt("ID"), jsonObject.getString("Fecha"), jsonObject.getString("Nombre"), jsonObject.getString("Numero"), jsonObject.getString("Origen"), jsonObject.getString("Operador"), jsonObject.getString("Referencia"));
                Log.v("Agregar Trayecto", jsonObject.toString());
            }
            Log.v("Agregar Trayecto", "Inicio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only login results are listened for on this screen.
        mIntentFilter.addAction("broadcast.Login");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
    }

    /**
     * Appends one ride and refreshes the whole list; called once per JSON element.
     */
    public void AgregarTrayecto(int ID, String Fecha, String Nombre, String Numero, String Origen, String Operador, String Referencia) {
        Trayecto t = new Trayecto(ID, Fecha, Nombre, Numero, Origen, Operador, Referencia);
        arraydatosTrayectos.add(t);
        adaptadorTrayecto.notifyDataSetChanged();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int Caso = -1;
            switch (intent.getAction()) {
                case "broadcast.Login":
                    Caso = 0;
                    break;
            }
            switch (Caso) {
                case 0:
                    // Estatus true in a login result closes the history; a failed login is ignored
                    // here.
                    if (intent.getBooleanExtra("Estatus", false)) {
                        finish();
                    }
                    break;

            }
        }
    };


    /**
     * Only defers to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
