/*
 * Shows a one-off alert screen with no title bar: it displays the "Mensaje" extra, plays the
 * bundled alert sound only when "Sonido" is true and vibrates for 500 ms only when "Vibracion" is
 * true. The sound player lives from onCreate to onDestroy.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Window;
import android.widget.TextView;

import mx.com.zalriro.taxilibretaxistas.R;

public class Alerta extends Activity {
    private MediaPlayer mpChat;
    TextView Mensaje;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alerta);
        Mensaje = findViewById(R.id.Mensaje);

        // The player is created even when no sound is requested, which lets onDestroy release it
        // without a check.
        mpChat=MediaPlayer.create(this, R.raw.alerta);

        Intent intent = getIntent();
        Mensaje.setText(intent.getStringExtra("Mensaje"));
        if (intent.getBooleanExtra("Sonido", false)) {
            mpChat.start();
        }
        if(intent.getBooleanExtra("Vibracion", false)) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            // API 26 and later take a VibrationEffect; older releases use the plain duration
            // overload, both for 500 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }

    }

    @Override
    protected void onDestroy() {
        mpChat.release();
        super.onDestroy();
    }
}
