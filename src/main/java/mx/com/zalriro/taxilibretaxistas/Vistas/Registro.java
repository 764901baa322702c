/*
 * Collects sign-up data from five text fields and checks it in a fixed order. When every check
 * passes, it saves the phone and password to the default shared preferences, sends an in-package
 * "broadcast.RegistroS" broadcast with name, email, phone and password, and closes. A failed check
 * shows one toast and stops, so the user sees only the first problem found. The receiver is
 * registered in onCreate through Servicio.RegistrarReceptor and unregistered in onDestroy.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

public class Registro extends VistaBase {

    /**
     * Bound in onCreate after setContentView; Registro reads all five when the button is pressed.
     */
    private EditText Nombre, Telefono, Correo, Pass, Pass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);
        // mIntentFilter is created by the base onCreate, so adding actions only works after
        // super.onCreate has run.
        mIntentFilter.addAction("broadcast.Login");
        // Paired with the unregisterReceiver call in onDestroy.
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
        Nombre = findViewById(R.id.RegistroNombre);
        Telefono = findViewById(R.id.RegistroTelefono);
        Correo = findViewById(R.id.RegistroCorreo);
        Pass = findViewById(R.id.RegistroPass);
        Pass2 = findViewById(R.id.RegistroPass2);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "broadcast.Registro":

                    break;
            }

        }
    };

    /**
     * Click handler: the checks run in order as name, email, phone, password length and password
     * confirmation, all on trimmed text.
     */
    public void Registro(View view) {
        String NombreContent = Nombre.getText().toString().trim();
        String CorreoContent = Correo.getText().toString().trim();
        String TelefonoContent = Telefono.getText().toString().trim();
        String PassContent = Pass.getText().toString().trim();
        String Pass2Content = Pass2.getText().toString().trim();
        // Needs at least 3 characters, so "Ana" passes and "Al" shows the name toast.
        if (NombreContent.length() > 2) {
            // El correo es opcional; solo se valida si se escribio algo
            if (!isEmailValid(CorreoContent)) {
                // Email is only rejected when text was entered: "" fails isEmailValid but has
                // length 0 and continues, while "abc" fails with length 3 and returns after the
                // toast.
                if (CorreoContent.length() != 0) {
                    Toast.makeText(getApplicationContext(), "Ingrese un correo valido", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Counts characters, not digits: "5512345678" has 10 and passes, "55 1234 567" has 11
            // and fails.
            if (TelefonoContent.length() == 10) {
                // More than 5 means 6 or more, so "12345" is refused and "123456" accepted.
                if (PassContent.length() > 5) {
                    if (PassContent.equals(Pass2Content)) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("PrefUsuarioRegistro", TelefonoContent);
                        editor.putString("PrefPassRegistro", PassContent);
                        // apply writes in the background, so finish below does not wait for the
                        // preferences to reach storage.
                        editor.apply();
                        Intent intent = new Intent("broadcast.RegistroS");
                        // Limits delivery to receivers inside this app's own package.
                        intent.setPackage(getPackageName());
                        intent.putExtra("Nombre", NombreContent);
                        intent.putExtra("Correo", CorreoContent);
                        intent.putExtra("Telefono", TelefonoContent);
                        intent.putExtra("Pass", PassContent);
                        sendBroadcast(intent);
                        // Closes right after sending, so the rest of the sign-up is left to
                        // whatever receives "broadcast.RegistroS".
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Contraseña y Confirmar Contraseña no Coinciden", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "La contraseña deve ser de almenos 6 Digitos", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Ingrese Tu numero a 10 Digitos", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Ingrese tu Nombre", Toast.LENGTH_LONG).show();
        }
    }

    public void Cancelar(View view) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Overrides the base handler so drawer selections are not handled on this screen.
        return false;
    }
}
