/*
 * Login screen. The fields are prefilled from the "Usuario" and "Pass" extras; Iniciar broadcasts
 * them as "broadcast.LoginS", and the "broadcast.Login" reply either closes the screen on success
 * or toasts the error text. Salir and the back key broadcast "broadcast.SalirS" and finish, and
 * onStop also finishes, so leaving the screen ends it.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

public class Login extends VistaBase {
    private EditText ETUsuario;
    private EditText ETPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mIntentFilter.addAction("broadcast.Login");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
        ETUsuario = findViewById(R.id.ET_Usuario);
        ETPass = findViewById(R.id.ET_Pass);

        Intent intent = getIntent();
        ETUsuario.setText(intent.getStringExtra("Usuario"));
        ETPass.setText(intent.getStringExtra("Pass"));

    }

    public void Iniciar(View v) {
        Intent intent = new Intent("broadcast.LoginS");
        // Limited to this app's package, unlike the exit broadcasts below.
        intent.setPackage(getPackageName());
        intent.putExtra("Usuario",ETUsuario.getText().toString());
        intent.putExtra("Pass",ETPass.getText().toString());
        sendBroadcast(intent);
    }
    public void Olvide(View v) {
    }
    public void Registro(View v) {
        // Opens registration; once this screen is stopped, onStop finishes it.
        Intent intent = new Intent(context, Registro.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        Log.e("Login", "onBackPressed");
        super.onBackPressed();


    }

    public void Salir(View v){
        Intent intent = new Intent("broadcast.SalirS");

        context.sendBroadcast(intent);
        finish();
    }
    /**
     * The back key is consumed here: it sends the exit broadcast and finishes, and returning true
     * keeps the default back handling from running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("broadcast.SalirS");
            context.sendBroadcast(intent);
            Log.w("Login", " onKeyDown");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Finishing on stop keeps this screen from staying in the back stack once hidden.
        finish();
        super.onStop();
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {

            int Caso =-1;
            switch (intent.getAction()) {
                case "broadcast.Login":
                    Caso =0;
                    break;


            }
            switch (Caso) {
                case 0:
                    // Estatus true means success; on failure the "Texto" extra must be present,
                    // and an empty one shows nothing.
                    if(intent.getBooleanExtra("Estatus",false)){
                        finish();
                    }else if(intent.getStringExtra("Texto").length()> 0 ){
                        Toast.makeText(context,"Error de Acceso: "+ intent.getStringExtra("Texto"),Toast.LENGTH_SHORT).show();
                    }
                    break;


            }
        }

    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // No drawer item is handled on this screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
