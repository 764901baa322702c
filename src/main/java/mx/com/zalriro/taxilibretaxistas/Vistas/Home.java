/*
 * Main screen after login. It shows the balance, the ride request buttons or the operator's data,
 * and turns status broadcasts into drawer and trayecto changes through CambiarEstatus. The request
 * buttons go through Pedir, which opens the Pedir screen only when the inherited Estatus allows a
 * new ride; Mapa opens MapsActivity with the same state. The receiver is registered in onCreate
 * with four actions and unregistered in onDestroy.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.zalriro.taxilibretaxistas.Clases.Trayecto;
import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends VistaBase {
    private TextView Saldo,DatosOperador;
    private LinearLayout BotonesPedir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Saldo = findViewById(R.id.Saldo);
        BotonesPedir = findViewById(R.id.BotonesPedir);
        DatosOperador = findViewById(R.id.DatosOperador);
        DrawMenu();

        mIntentFilter.addAction("broadcast.Saldo");
        mIntentFilter.addAction("broadcast.Cancelar");
        mIntentFilter.addAction("broadcast.Login");
        mIntentFilter.addAction("broadcast.estatus");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
    }

    /**
     * Estatus 0 closes the screen. For TipoUsuario 1, statuses 1 to 3 clear or fetch the trayecto;
     * for TipoUsuario 2 the status item is shown first and statuses 1 to 4 pick the drawer state,
     * so Abordo hiding it wins for status 3. Other values are ignored.
     */
    private void CambiarEstatus(int Estatus, int TipoUsuario) {
        Log.e("CambiarEstatus", Estatus + "");
        if(Estatus == 0) {
            finish();
        }else if (TipoUsuario == 1) {
            switch (Estatus) {
                case 1:
                    SinPedir();
                    break;
                case 2:
                    PidioServicio();
                    break;
                case 3:
                    UsuarioAbordo();
                    break;
            }
        }
        else if (TipoUsuario == 2) {
            nav_estatus.setVisible(true);
            switch (Estatus) {
                case 1:
                    Disponible();
                    break;
                case 2:
                    TomoServicio();
                    break;
                case 3:
                    Abordo();
                    break;
                case 4:
                    Ocupado();
                    break;
            }
        }
    }

    /**
     * The base setup runs first, then balance and operator data are shown and the request buttons
     * hidden. With IDOperador 7 the first line reads "ID:  7".
     */
    protected void Operador(){
        super.Operador();
        Saldo.setVisibility(View.VISIBLE);
        BotonesPedir.setVisibility(View.GONE);
        DatosOperador.setVisibility(View.VISIBLE);
        DatosOperador.setText("ID:  " + IDOperador + "\n" +
                "Operador: "+Nombre);
    }

    private void SinPedir() {
        trayecto = null;
    }

    private void UsuarioAbordo() {
        SolicitarDatosTrayecto(false);
    }

    /**
     * Statuses 2 and 3 fetch the ride data with the same false flag; this one also hides the
     * status item.
     */
    private void PidioServicio() {
        SolicitarDatosTrayecto(false);
        nav_estatus.setVisible(false);
    }

    private void Abordo() {
        SolicitarDatosTrayecto(false);
        nav_estatus.setVisible(false);
    }

    private void TomoServicio() {
        SolicitarDatosTrayecto(false);
    }

    /**
     * PedirTaxi passes 1 and PedirEjecutivo 2; the number travels to the Pedir screen as the
     * "Tipo" extra.
     */
    public void PedirTaxi(View v) {

        Pedir(1);

    }
    public void PedirEjecutivo(View v) {
        Pedir(2);


    }
    /**
     * Passes "NA" as Tipo, along with the current status, name and user type.
     */
    public void Mapa(View v){
        Intent intent = new Intent(context, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Tipo","NA");
        intent.putExtra("Estatus",Estatus);
        intent.putExtra("Nombre",Nombre);
        intent.putExtra("TipoUsuario",TipoUsuario);
        startActivity(intent);
    }
    /**
     * Estatus 0 closes Home; 1 or 4 open Pedir with the chosen type; any other value, such as 2 or
     * 3, only shows a "Servicio en curso" toast.
     */
    private void Pedir(int ID) {
        if (Estatus == 0) {
            finish();
        } else if (Estatus == 1 || Estatus ==4) {
            Intent intent = new Intent(context, Pedir.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Tipo", ID);
            intent.putExtra("Estatus", Estatus);
            intent.putExtra("Nombre", Nombre);
            intent.putExtra("TipoUsuario", TipoUsuario);
            startActivity(intent);

        }else{
            Toast.makeText(context, "Servicio en curso: ", Toast.LENGTH_SHORT).show();
        }
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {
            int Caso = -1;
            switch (intent.getAction()) {
                case "broadcast.Saldo":
                    Caso = 1;
                    break;
                case "broadcast.Cancelar":
                    Caso = 2;
                    break;
                case "broadcast.Login":
                    Caso = 0;
                    break;
                // "broadcast.Trayecto" has a case here but is not among the actions added in
                // onCreate.
                case "broadcast.Trayecto":
                    Caso = 3;
                    break;
                case "broadcast.estatus":
                    Caso = 4;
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
                    // A Saldo extra of "120.50" shows as "Saldo: $ 120.50".
                    Saldo.setText("Saldo: $ " + intent.getStringExtra("Saldo"));
                    break;
                case 2:
                    Log.e("mBroadcastCancelar", "Home");
                    // A cancellation resets to status 1 with the current user type, which for type
                    // 1 drops the trayecto.
                    CambiarEstatus(1, TipoUsuario);
                    break;
                case 3:
                    // These assign the inherited fields; a bad Trayecto JSON leaves the previous
                    // trayecto in place. With no break, execution continues into case 4.
                    Estatus = intent.getIntExtra("Estatus",0);
                    TipoUsuario = intent.getIntExtra("TipoUsuario",0);
                    try {
                        trayecto = new Trayecto(new JSONObject(intent.getStringExtra("Trayecto")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                case 4:
                    // These locals shadow the inherited Estatus and TipoUsuario, so this case
                    // leaves those fields unchanged.
                    int Estatus = intent.getIntExtra("Estatus", 0);
                    int TipoUsuario = intent.getIntExtra("Estatus", 0);
                    CambiarEstatus(Estatus, TipoUsuario);
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
