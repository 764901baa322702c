package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (README): the launcher opens MainActivity with the device in order,
 * the service connects to uriSocket, and the screen that opens is saved to target/pantalla.png and its
 * texts printed. Not a test: surefire runs it only when asked with -Dtest=Arranque.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Telefono telefono = new Telefono();
        telefono.abrirApp();
        telefono.esperar("una pantalla despues de MainActivity", () -> telefono.arriba() != null
                && !(telefono.arriba() instanceof MainActivity));
        long fin = System.currentTimeMillis() + 3000; // tiempo para conectar con el servidor
        while (System.currentTimeMillis() < fin) {
            telefono.atender();
            Thread.sleep(50);
        }
        Activity pantalla = telefono.arriba();
        assertNotNull(pantalla);
        View vista = pantalla.getWindow().getDecorView();
        Telefono.acomodar(vista);
        Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        File png = new File("target/pantalla.png");
        try (FileOutputStream salida = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== " + pantalla.getClass().getSimpleName() + " (" + png + ")");
        imprimir(vista);
        telefono.apagar();
    }

    private static void imprimir(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
