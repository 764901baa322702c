/*
 * Two-way chat screen. It keeps messages in an in-memory list shown by a RecyclerView, asks for
 * the history with "broadcast.HistorialChatS" on creation and on each resume, and rebuilds the
 * list when the "broadcast.HistorialChat" reply arrives. Outgoing text goes out as
 * "broadcast.ChatS" and is appended locally at once, while "broadcast.Chat" appends incoming
 * messages. Login and status broadcasts can close the screen or change the drawer state inherited
 * from VistaBase; the receiver is registered in onCreate and unregistered in onDestroy.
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
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import mx.com.zalriro.taxilibretaxistas.Clases.AdapterViewMensaje;
import mx.com.zalriro.taxilibretaxistas.Clases.Mensaje;
import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends VistaBase {

    /**
     * Backing list for adaptadorMensajes; every change to it is followed by notifyDataSetChanged
     * so the RecyclerView stays in step.
     */
    private ArrayList<Mensaje> arraydatosMensajes = new ArrayList<Mensaje>();

    private RecyclerView recyclerViewMensajes;
    private AdapterViewMensaje adaptadorMensajes;

    private EditText mensaje_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);


        DrawMenu();


        recyclerViewMensajes = findViewById(R.id.recyclerMensajes);
        recyclerViewMensajes.setHasFixedSize(true);
        adaptadorMensajes = new AdapterViewMensaje(arraydatosMensajes);

        recyclerViewMensajes.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMensajes.setAdapter(adaptadorMensajes);

        // The four actions are added to the filter inherited from VistaBase before it is handed
        // over with the receiver.
        mIntentFilter.addAction("broadcast.Login");
        mIntentFilter.addAction("broadcast.estatus");
        mIntentFilter.addAction("broadcast.Chat");
        mIntentFilter.addAction("broadcast.HistorialChat");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);

        // The reply comes back as "broadcast.HistorialChat"; since onResume sends the same
        // request, a first launch asks twice, and case 3 clears the list before refilling so the
        // copies don't pile up.
        Intent intent = new Intent("broadcast.HistorialChatS");
        sendBroadcast(intent);

        mensaje_chat = findViewById(R.id.mensaje_chat);
    }

    /**
     * Estatus 0 closes the chat. For TipoUsuario 1 only status 1 acts, dropping the current
     * trayecto; for TipoUsuario 2 the status menu item is shown and 1 or 4 pick the drawer state;
     * other combinations do nothing.
     */
    private void CambiarEstatus(int Estatus, int TipoUsuario) {
        Log.e("CambiarEstatus", Estatus + "");
        if (Estatus == 0) {
            finish();
        } else if (TipoUsuario == 1) {
            switch (Estatus) {
                case 1:
                    if (Estatus == 1) {
                        SinPedir();
                    }
                    break;

            }
        }
        else if (TipoUsuario == 2) {
            nav_estatus.setVisible(true);
            switch (Estatus) {
                case 1:
                    Disponible();
                    break;
                case 4:
                    Ocupado();
                    break;
            }
        }
    }

    protected void Operador() {
        super.Operador();
    }

    private void SinPedir() {
        trayecto = null;
    }

    /**
     * The text is read twice before the field is cleared: once for the broadcast and once for the
     * local entry, which is marked outgoing with Direccion true.
     */
    public void EnviarMensaje(View v) {
        Intent intent = new Intent("broadcast.ChatS");
        intent.setPackage(getPackageName());
        intent.putExtra("Mensaje", mensaje_chat.getText().toString());
        context.sendBroadcast(intent);
        AgregarMensaje(""+(arraydatosMensajes.size()+1),getHora(),mensaje_chat.getText().toString(), true);
        mensaje_chat.setText("");
    }

    public void LimpiarMensajes() {
        Log.e("QuitarUsuarios", ".");
        arraydatosMensajes.clear();
        adaptadorMensajes.notifyDataSetChanged();
    }
    /**
     * The ID argument is not stored; every entry gets "0", so list position is the only ordering.
     */
    public void AgregarMensaje(String ID, String Fecha, String Mensaje, boolean Direccion){
        arraydatosMensajes.add(new Mensaje("0",Fecha,Direccion,Mensaje));
        adaptadorMensajes.notifyDataSetChanged();
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {

            int Caso = -1;

            switch (intent.getAction()) {
                case "broadcast.Login":
                    Caso = 0;
                    break;
                case "broadcast.estatus":
                    Caso = 1;
                    break;
                case "broadcast.Chat":
                    Caso = 2;
                    break;
                case "broadcast.HistorialChat":
                    Caso = 3;
                    break;
            }
            switch (Caso) {
                case 0:
                    if (intent.getBooleanExtra("Estatus", false)) {
                        finish();
                    } else if (intent.getStringExtra("Texto").length() > 0) {
                        Toast.makeText(context, "Error de Acceso: " + intent.getStringExtra("Texto"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    int Estatus = intent.getIntExtra("Estatus", 0);
                    int TipoUsuario = intent.getIntExtra("Estatus", 0);
                    CambiarEstatus(Estatus, TipoUsuario);
                    break;
                case 2:
                    // Incoming messages get Direccion false, the opposite of those sent from
                    // EnviarMensaje.
                    AgregarMensaje("" + (arraydatosMensajes.size() + 1), intent.getStringExtra("Fecha"), intent.getStringExtra("Mensaje"), false);
                    break;
                case 3:
                    LimpiarMensajes();
                    try {
                        // A JSON error stops the rebuild after the list was already cleared;
                        // entries added before the error stay.
                        JSONArray jsonArray = new JSONArray(intent.getStringExtra("Mensajes"));
                        // An empty history closes the chat; the loop below then runs zero times.
                        if (jsonArray.length() == 0){
                            finish();
                        }
                        // Walks the array backwards, so with three items indices 2, 1, 0 are
                        // appended in that order and the last array element shows first. "Base"
                        // equal to 0 maps to Direccion true, the flag used for locally sent
                        // messages.
                        for(int i = jsonArray.length()-1; i>=0; i--){
                            JSONObject jsonObject =(JSONObject) jsonArray.get(i);
                            AgregarMensaje(jsonObject.getString("ID"),jsonObject.getString("Fecha"),jsonObject.getString("Mensaje"), jsonObject.getInt("Base") == 0);
                            Log.v("Agregar Mensaje", jsonObject.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    };
    /**
     * Only the status and exit items act; every path then closes the drawer and reports the item
     * as handled. Exit broadcasts "broadcast.SalirS" and finishes this screen.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_estatus) {
            Log.e("Menu", "nav_estatus");
            cambiarEstatus();
        } else if (id == R.id.nav_historial) {
        } else if (id == R.id.nav_myinfo) {

        } else if (id == R.id.nav_operador) {

        } else if (id == R.id.nav_salir) {
            Intent intent = new Intent("broadcast.SalirS");

            context.sendBroadcast(intent);
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the history again each time the screen comes back to the front, so the list is
        // rebuilt from the latest copy.
        Intent intent = new Intent("broadcast.HistorialChatS");
        sendBroadcast(intent);
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
