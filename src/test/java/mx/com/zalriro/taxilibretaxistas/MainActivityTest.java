/*
 * Checks MainActivity's permission screen: each check has an icon whose background is a success or
 * a failure drawable, and the service is requested and the screen closed only when every check
 * passes. Telefono's constructor grants the permissions, turns GPS on and marks battery
 * optimisation as ignored; the first test takes back location.
 */
package mx.com.zalriro.taxilibretaxistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the permissions screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int icono(View v) {
        // Gives the resource id that the view's background was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void sinUbicacionMarcaLaFallaYSigueAbierta() {
        Telefono telefono = new Telefono();
        // Denied after Telefono has granted it, so only the location check can fail.
        shadowOf(telefono.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity is built directly rather than through Telefono, so any service it requests
        // stays queued and can be read with getNextStartedService.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(R.drawable.fail_icon, icono(main.IconoUbi));
        assertEquals(R.drawable.success_icon, icono(main.IconoLla));
        assertFalse(main.isFinishing());
        // A failing check must leave no service request queued.
        assertNull(shadowOf(telefono.app).getNextStartedService());
    }

    @Test
    public void conTodoEnOrdenPideElServicioYCierra() {
        Telefono telefono = new Telefono();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(R.drawable.success_icon, icono(main.IconoUbi));
        assertEquals(R.drawable.success_icon, icono(main.IconoLla));
        assertEquals(R.drawable.success_icon, icono(main.IconoBat));
        // With every check passing, the request queued is for Servicio, and the screen closes
        // itself.
        Intent servicio = shadowOf(telefono.app).getNextStartedService();
        assertEquals(Servicio.class.getName(), servicio.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
