/*
 * Displays the activity_mis_datos layout and nothing else. It holds no state and registers no
 * listeners or receivers.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mx.com.zalriro.taxilibretaxistas.R;

public class MisDatos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_datos);
    }
}
