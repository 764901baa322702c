/*
 * Rates a ride: it keeps the "Trayecto" id from the launching intent (0 when absent) and, when the
 * rating view is tapped, broadcasts it with a fixed rating of 5 and closes.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mx.com.zalriro.taxilibretaxistas.R;

public class Calificar extends AppCompatActivity {
    private Context context;

    int Trayecto = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificar);
        context = getApplicationContext();
        Intent intent = getIntent();
        Trayecto = intent.getIntExtra("Trayecto", 0);

    }
    /**
     * Sent on the application context to the "broadcast.CalificarS" action; the screen finishes
     * right after, so one tap sends one rating.
     */
    public void  Calificar(View v){
        Intent intent = new Intent("broadcast.CalificarS");
        intent.putExtra("Calificacion",5);
        intent.putExtra("Trayecto",Trayecto);

        context.sendBroadcast(intent);
        finish();
    }

}
