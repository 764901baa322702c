/*
 * Base for the app's screens. On creation it lets the window show over the lock screen, keeps the
 * application context, creates an empty intent filter for subclasses to add actions to, and loads
 * the maps API key. Screens with a drawer call DrawMenu after setContentView; it reads
 * TipoUsuario, Estatus, Nombre and IDOperador from the starting intent and sets up the menu for
 * user mode (1) or operator mode (2). Status changes, history, exit and trip-data requests go out
 * as broadcasts whose action names end in "S". On every resume it finishes the screen if Servicio
 * is not running and then requests trip data.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import mx.com.zalriro.taxilibretaxistas.Clases.Trayecto;
import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

abstract public class VistaBase extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Window wind;
    /**
     * Created in onCreate, so subclasses add actions after super.onCreate and before registering
     * their receiver.
     */
    protected IntentFilter mIntentFilter;
    protected MenuItem nav_home, nav_usuario, nav_operador, nav_estatus;
    private TextView ModoApp, NombreUsuario;
    private View navHeader;
    protected DrawerLayout drawer;
    /**
     * TipoUsuario is 1 for user mode and 2 for operator mode, as ModoApp shows. Estatus 1 and 4
     * are set by Disponible and Ocupado; any other value blocks the toggle.
     */
    protected int TipoUsuario = 0, Estatus = 0;
    protected String Nombre, IDOperador,apiKey;
    protected Context context;
    /**
     * Current trip; null means none is known. Disponible clears it, and SolicitarDatosTrayecto
     * checks it.
     */
    protected Trayecto trayecto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wind = this.getWindow();//Ventana
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        context = getApplicationContext();
        mIntentFilter = new IntentFilter();
        apiKey=getString(R.string.google_maps_key);
    }

    /**
     * Current time in 24-hour "HH:mm" form, e.g. "14:05".
     */
    protected String getHora() {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        Date dt1 = new Date();
        return "" + format1.format(dt1);
    }

    protected String getHoraFecha() {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        Date dt1 = new Date();
        return "" + format1.format(dt1);
    }

    /**
     * In user mode the status item is hidden, because only operators toggle status.
     */
    protected void Usuario() {
        nav_estatus.setVisible(false);
    }

    protected void Operador() {

    }

    /**
     * Drawer toggle: acts only for operators (TipoUsuario 2). Status 1 goes to Ocupado (4) and 4
     * goes to Disponible (1); any other status shows a toast. Other user types get no response.
     */
    protected void cambiarEstatus() {

        if (TipoUsuario == 2) {
            if (Estatus == 1) {
                Ocupado();
            } else if (Estatus == 4) {
                Disponible();
            } else {
                Toast.makeText(context, "No se puede cambiar en este momento", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the new code locally before broadcasting it, so a second toggle reads the updated
     * value.
     */
    private void cambiarEstatus(int i) {
        Estatus = i;
        Intent intent = new Intent("broadcast.estatusS");
        intent.putExtra("Estatus", i);
        sendBroadcast(intent);
        Log.e("CambioEstatus", "" + i);
    }

    /**
     * Clearing trayecto means a later SolicitarDatosTrayecto(false) will request trip data again.
     */
    protected void Disponible() {
        nav_estatus.setVisible(true);
        nav_estatus.setTitle("Disponible");
        nav_estatus.setIcon(R.drawable.ic_car);
        trayecto = null;
        cambiarEstatus(1);
    }

    protected void Ocupado() {
        nav_estatus.setVisible(true);
        nav_estatus.setTitle("Ocupado");
        nav_estatus.setIcon(R.drawable.ic_hand);
        cambiarEstatus(4);
    }

    /**
     * Needs a layout with drawer_layout, nav_view and toolbar; findViewById returns null
     * otherwise, and the calls below would throw.
     */
    protected void DrawMenu() {
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menuNav = navigationView.getMenu();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        nav_estatus = menuNav.findItem(R.id.nav_estatus);
        nav_usuario = menuNav.findItem(R.id.nav_usuario);
        nav_operador = menuNav.findItem(R.id.nav_operador);
        nav_home = menuNav.findItem(R.id.nav_home);
        // Home, user and operator items are always hidden; only the status item's visibility
        // depends on the mode.
        nav_home.setVisible(false);
        nav_usuario.setVisible(false);
        nav_operador.setVisible(false);
        Intent intent = getIntent();
        // Missing extras give 0, so neither Usuario nor Operador runs, and the status item keeps
        // its menu default.
        TipoUsuario = intent.getIntExtra("TipoUsuario", 0);
        Estatus = intent.getIntExtra("Estatus", 0);
        Nombre = intent.getStringExtra("Nombre");
        IDOperador= intent.getStringExtra("IDOperador");
        Log.w("Menu", "T:" + TipoUsuario + " E:" + Estatus);
        navHeader = navigationView.getHeaderView(0);
        NombreUsuario = navHeader.findViewById(R.id.NombreUsuario);
        ModoApp = navHeader.findViewById(R.id.ModoApp);
        NombreUsuario.setText(Nombre);
        // Any type other than 1, including the default 0, is labeled as operator mode.
        ModoApp.setText("Aplicacion RBJ Modo ("+ ((TipoUsuario==1)?"Usuario":"Operador") +")");
        if (TipoUsuario == 1) {
            Usuario();
        } else if (TipoUsuario == 2) {
            Operador();
        }
    }

    /**
     * show=true always sends the request; show=false sends it only while no trip is known.
     */
    protected void SolicitarDatosTrayecto(boolean show) { //Consultar Datos del Trayecto
        if (trayecto == null||show)
            sendBroadcast(new Intent("broadcast.TrayectoS"));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                break;
            case R.id.nav_estatus:
                Log.e("Menu", "nav_estatus");
                cambiarEstatus();
                break;
            case R.id.nav_historial:

                Intent intent = new Intent("broadcast.HistorialServiciosS");
                context.sendBroadcast(intent);
                break;
            case R.id.nav_myinfo:
                intent = new Intent(context, MisDatos.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.nav_operador:
                break;
            case R.id.nav_salir:
                intent = new Intent("broadcast.SalirS");
                context.sendBroadcast(intent);
                finish();
                break;
        }
        // Every item closes the drawer and is reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored because the check finishes the screen itself; finish does not stop
        // this method, so the trip request below is still sent.
        isMyServiceRunning(Servicio.class);
        SolicitarDatosTrayecto(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern on the whole string; "" does not match, which is why
     * Registro checks for empty input separately.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void OcultarTeclado() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // drawer is null on screens that never called DrawMenu, hence the null check. Back
            // then finishes the screen directly.
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) { // Atras primero cierra el menu
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
            finish();
            return true;
        }
        // The menu key is consumed and has no effect.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.e("VistaBase", "onBackPressed 2");
        // Looks up the drawer by id instead of using the drawer field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Cierra la vista si el servicio no esta en ejecucion
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        // No match finishes the calling screen before returning false.
        finish();
        return false;
    }
}
