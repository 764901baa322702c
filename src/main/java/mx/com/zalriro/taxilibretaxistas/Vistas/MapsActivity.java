/*
 * Shows the trip screen: a map fed by broadcasts, plus a panel of trip details and action buttons
 * whose visibility follows the trip status. onCreate registers mReceiver for six broadcast actions
 * and reads the user type, status and optional trip data from the launching intent. It also
 * requests the map asynchronously, and marker updates are dropped until onMapReady stores mMap.
 * Trip data, from the intent or from later broadcasts, is parsed into trayecto, which Llamar and
 * RutaMapa read afterwards. Button handlers send broadcasts whose actions end in S, and
 * ActualizarIconoEstatus redraws the status icon, closing the screen when the status is 0.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import mx.com.zalriro.taxilibretaxistas.Clases.Trayecto;
import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity   implements OnMapReadyCallback ,   GoogleMap.OnMarkerClickListener {
    protected Context context;
    private GoogleMap mMap;
    /**
     * Used only as the starting point of the geo URI built in RutaMapa. Both begin at 0.0, because
     * Longitud copies Latitud after Latitud is already set.
     */
    private Double Latitud = 0.0,  Longitud = Latitud;
    protected int TipoUsuario = 0;
    /**
     * Trip status code. 0 closes the screen and 1 to 4 choose the status icon and the cancel
     * button's visibility in ActualizarIconoEstatus.
     */
    protected int Estatus = 0;
    protected Trayecto trayecto;

    protected DrawerLayout drawer;
    protected MenuItem nav_home, nav_operador, nav_estatus,nav_usuario;
    protected IntentFilter mIntentFilter;
    protected String Nombre;
    private View navHeader;
    private TextView ModoApp,  NombreUsuario, Datos;
    private ImageView Foto;
    private ImageButton BntCancelar, BtnEstatus, BtnAlerta, BtnLlamar, BtnRuta  ,BtnAbordo;


    /**
     * Registered in onCreate and unregistered in onDestroy, so it updates this screen only while
     * the activity exists, including while it is stopped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Maps mReceiver", intent.getAction());
            switch (intent.getAction()) {
                case "broadcast.Login":
                    // A successful login broadcast closes this screen. A failed one shows a toast
                    // only when the Texto extra is non-empty.
                    if (intent.getBooleanExtra("Estatus", false)) {
                        finish();
                    } else {
                        if (intent.getStringExtra("Texto").length() > 0) {
                            Toast.makeText(context, "Error de Acceso: " + intent.getStringExtra("Texto"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case   "broadcast.Iconos":
                    if (mMap == null) { break; } // El mapa aun no esta listo
                    try {
                        JSONArray taxistas = new JSONArray(intent.getStringExtra("Iconos"));
                        // Each Iconos broadcast carries the full set of positions, so the map is
                        // cleared and every marker is redrawn rather than moved.
                        LimpiarMapa();
                        String _IconoTaxi;
                        for (int i = 0; i < taxistas.length(); i++) {
                                JSONObject obj = (JSONObject)taxistas.get(i);
                                Log.v ("Agregar Icono",obj.toString());
                                // An Icono value of exactly "Taxi" picks the taxi drawable and any
                                // other value picks the user drawable. Clave is used as both title
                                // and snippet, and anchor 0.5,0.5 centres the icon on the point.
                                _IconoTaxi = obj.getString("Icono");
                            mMap.addMarker(new
                                    MarkerOptions().snippet(obj.getString("Clave"))
                                    .position(new LatLng(obj.getDouble("Latitud"), obj.getDouble("Longitud")))
                                    .visible(true).icon(BitmapDescriptorFactory.fromResource(_IconoTaxi.equals ("Taxi") ? R.drawable.icono_taxi :R.drawable.icono_usuario )).anchor(0.5f, 0.5f)
                                            .title(obj.getString("Clave"))
                                    .draggable(false));
                        }
                    } catch (JSONException e) {
                        // A malformed entry stops the loop, so markers added before it stay on the
                        // map and the rest are skipped.
                        Log.v("Taxistas", e.toString());
                        e.printStackTrace();
                    }
                    break;
                case   "broadcast.DatosTaxi":
                     DatosTaxi(intent.getStringExtra("data")) ;
                    break;
                case   "broadcast.DatosUsuario":
                    DatosUsuario(intent.getStringExtra("data")) ;
                    break;
                case   "broadcast.Cancelar":
                    OcultarDatos();
                    break;
                case   "broadcast.estatus":
                    // A missing extra defaults to 0, and ActualizarIconoEstatus then closes the
                    // screen.
                    Estatus = intent.getIntExtra( "Estatus",0);
                    Log.e("Maps Estatus",""+Estatus);
                    ActualizarIconoEstatus();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so code that touches mMap must check it for
        // null until then.
        mapFragment.getMapAsync(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("broadcast.Login");
        mIntentFilter.addAction("broadcast.Iconos");
        mIntentFilter.addAction("broadcast.DatosTaxi");
        mIntentFilter.addAction("broadcast.DatosUsuario");
        mIntentFilter.addAction("broadcast.Cancelar");
        mIntentFilter.addAction("broadcast.estatus");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);
        BtnLlamar = findViewById(R.id.BtnLlamar);
        BtnAlerta = findViewById(R.id.BtnAlerta);
        BtnRuta = findViewById(R.id.BtnRuta);
        BtnAbordo= findViewById(R.id.BtnAbordo);
        BntCancelar =  findViewById(R.id.bntCancelar);
        Foto = findViewById(R.id.Foto);
        Datos = findViewById(R.id.Datos);
        BtnEstatus = findViewById(R.id.BtnEstatus);
        Intent intentO = getIntent();
        TipoUsuario=intentO.getIntExtra("TipoUsuario",0);
        Estatus =intentO.getIntExtra("Estatus",0);
        Nombre =intentO.getStringExtra("Nombre");
        // Runs before the panel is filled from the intent, so hiding the panel for status 1 here
        // does not erase the data shown just below. A status of 0 finishes the activity at once.
        ActualizarIconoEstatus();
        String Tipo =   intentO.getStringExtra("Tipo");
        Log.e("Mapa Init","Tipo: "+Tipo);
        // Tipo selects which layout the data JSON fills. Any other value hides the panel and sends
        // GetDatosS so the data can arrive later as a DatosTaxi or DatosUsuario broadcast.
        if (Tipo.equals("DatosUsuario")) {
            DatosUsuario(intentO.getStringExtra("data"));
        } else if (Tipo.equals("DatosTaxi") ){
            DatosTaxi(intentO.getStringExtra("data"));
        } else {
            OcultarDatos();
            sendBroadcast(new Intent("broadcast.GetDatosS"));
        }
        // User type 1 hides the status button and type 2 shows it. Other values keep the layout's
        // default.
        if (TipoUsuario == 1) {
            Usuario();
        } else if (TipoUsuario == 2) {
            Operador();
        }
    }

    /**
     * Parses the JSON into trayecto and shows the operator's name, plates, model and colour with
     * the photo and call button. With status 1, the closing ActualizarIconoEstatus call hides the
     * panel again through OcultarDatos.
     */
    private void DatosTaxi (String datos){
        try {
            trayecto = new Trayecto(new JSONObject(datos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Datos.setVisibility(View.VISIBLE);
        Datos.setText("\nOperador: "+trayecto.getNombre()+"\nVehiculo: Placas" + trayecto.getPlacas() +"\nModelo "+ trayecto.getModelo()+"\nColor "+ trayecto.getColor() );
        Foto.setVisibility(View.VISIBLE);
        BtnLlamar.setVisibility(View.VISIBLE);
        ActualizarIconoEstatus();
    }
    /**
     * Shows name, address and reference with the call, route and boarding buttons. The alert
     * button appears only when TipoServicio is 1, and it is never hidden here. Unlike DatosTaxi,
     * this does not reapply the status.
     */
    private void DatosUsuario (String datos){
        try {
            trayecto = new Trayecto(new JSONObject(datos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Datos.setVisibility(View.VISIBLE);
        Foto.setVisibility(View.GONE);
        Datos.setText(trayecto.getNombre()+"\nDireccion: "+trayecto.getDireccion() +"\nReferencia:"+ trayecto.getReferencia()+"\n" );
        BtnLlamar.setVisibility(View.VISIBLE);
        //Alerta
        if (trayecto.getTipoServicio()==1){
            BtnAlerta.setVisibility(View.VISIBLE);
        }
        BtnRuta.setVisibility(View.VISIBLE);
        BtnAbordo.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the detail text, the photo and the four trip buttons. The cancel and status buttons
     * are left to ActualizarIconoEstatus.
     */
    private void OcultarDatos ( ){
        BtnLlamar.setVisibility(View.GONE);
        BtnAlerta.setVisibility(View.GONE);
        BtnRuta.setVisibility(View.GONE);
        BtnAbordo.setVisibility(View.GONE);
        Datos.setVisibility(View.GONE);
        Foto.setVisibility(View.GONE);
        Log.e("Boton Cancelar","Ocultar 1" );

    }

    /**
     * Maps Estatus to the icon and the cancel button. 0 finishes the activity. 1 shows the active
     * icon and hides the panel and cancel. 2 shows the busy icon and shows cancel only for user
     * type 1. 3 shows the finish icon and hides cancel. 4 shows the busy icon without touching the
     * buttons. Other values change nothing.
     */
    private void ActualizarIconoEstatus ( ){

        Log.e("ActualizarIconoEstatus","Estatus " + Estatus);
        Log.e("ActualizarIconoEstatus","Usuario Tipo " + TipoUsuario);
          if (Estatus==0) {
            finish();
        } else if (Estatus==1) {
            BtnEstatus.setBackgroundResource(R.drawable.eactivo);
            OcultarDatos();
              BntCancelar.setVisibility(View.GONE);
         } else if (Estatus==2) {
            BtnEstatus.setBackgroundResource(R.drawable.eocupado);
            if (TipoUsuario==1) {
                BntCancelar.setVisibility(View.VISIBLE);
                Log.e("Boton Cancelar","Mostrar" );
            }
          } else if (Estatus==3) {
            BtnEstatus.setBackgroundResource(R.drawable.eterminar);
            BntCancelar.setVisibility(View.GONE);
            Log.e("Boton Cancelar","Ocultar 2" );

        } else if (Estatus==4) {
            BtnEstatus.setBackgroundResource(R.drawable.eocupado);
        }
    }

    protected void Usuario() {
        BtnEstatus.setVisibility(View.GONE);
     }

    protected void Operador() {
        BtnEstatus.setVisibility(View.VISIBLE);

    }

    /**
     * Status-button handler. It cycles 3→1, 1→4 and 4→1, while 2 and other values stay unchanged
     * but are still broadcast. For example, from 1 a tap sends estatusS with 4 and shows the busy
     * icon.
     */
    public void Estatus(View v) {

        if (Estatus == 3) {
            Estatus = 1;
        } else if (Estatus == 1) {
            Estatus = 4;
        } else if (Estatus == 4) {
            Estatus = 1;
        }
        Intent intent = new Intent("broadcast.estatusS");
        intent.putExtra("Estatus", Estatus);
        sendBroadcast(intent);
        Log.e("CambioEstatus", "" + Estatus);
        ActualizarIconoEstatus();
    }

  public void Abordar (   View v ){
      // Only OK sends AbordajeS and hides the boarding button, and Cancel just closes the dialog.
      new android.app.AlertDialog.Builder(this)
              .setIcon(android.R.drawable.ic_dialog_alert)
              .setTitle("Abordaje")
              .setMessage("¿El cliente ya esta en la unidad?")
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                      Intent intent = new Intent("broadcast.AbordajeS");
                      sendBroadcast(intent);
                      BtnAbordo.setVisibility(View.GONE);
                  }})
              .show();
  }


   public void RutaMapa(View v) {

        // Opens an external map at Latitud,Longitud with zoom 16, querying the trip's origin
        // coordinates labelled "Usuario". It needs trayecto to have been set by trip data first.
        Uri gmmIntentUri = Uri.parse("geo:" + Latitud + "," + Longitud + "?z=16&q="+trayecto.getLatO() + ","+ trayecto.getLonO()+"(Usuario)");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }



    // **************************************************************
    //ACCIONES Usuario
    // **************************************************************
    public void Alerta(View v) {
        sendBroadcast(new Intent("broadcast.AlertaS"));
    }

    public void Cancelar(View v) {
        sendBroadcast(new Intent("broadcast.CancelarS"));
    }

    public void Llamar(View v) {
       // This overload requires at least six characters, and the private overload below checks
       // only three.
       if (trayecto.getTelefono().length() >= 6) {
           Llamar(trayecto.getTelefono());
        } else {
            Toast.makeText(getApplicationContext(), "No hay numero Registrado", Toast.LENGTH_LONG).show();
        }
    }


    private void Llamar(String tel) {
        Log.e("Llamar", tel);
        if (tel.length() >= 3) {
            try {
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                // Without CALL_PHONE the permission is requested with code 1 and the method
                // returns. This class does not handle the permission result, so the call starts
                // only on a later tap.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(call);
            } catch (Exception e) {
                Log.e("Llamada", "Call failed", e);
            }
        } else {
            Toast.makeText(getApplicationContext(), "No hay numero Registrado", Toast.LENGTH_LONG).show();
        }
    }


    // **************************************************************
    //ACCIONES Mapa
    // **************************************************************

    private void MoverMapa(double Lat, double Lon, float Bearing) {
        // Keeps the current zoom, applies the given bearing and a fixed 40° tilt, and logs
        // failures such as a null mMap.
        try {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(Lat, Lon))
                    .zoom(mMap.getCameraPosition().zoom)
                    .bearing(Bearing)
                    .tilt(40)
                    .build()));
        } catch (Exception ex) {
            Log.e("Movermapa", ex.toString());
        }
    }

    public void LimpiarMapa() {
        try {


            // Removes every marker and overlay, not only those from the last Iconos broadcast.
            mMap.clear();

        } catch (Exception ex) {

            ex.printStackTrace();
            Log.e("LimpiarMapa", ex.toString());
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
       // Returning false leaves the map's default marker click behaviour in place.
       return false;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // Sets a fixed initial view at zoom 10 before the permission check, so the camera
            // moves even without location permission.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.580354, -100.371704), 10));

            // If neither location permission is granted, it returns here and skips the my-location
            // layer, the marker listener and the UI settings.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                 return;
            }

            mMap.setMyLocationEnabled(true);
            mMap.setOnMarkerClickListener(this);

            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.setTrafficEnabled(false);

        } catch (Exception e) {
            Log.e("setUpMapIfNeeded", "Have GoogleMap but then error", e);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

      }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onDestroy() {
        // Pairs with the RegistrarReceptor call in onCreate, and runs before super.onDestroy.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
