/*
 * Lets the user choose an origin and destination in Places autocomplete fields and a vehicle type
 * with radio buttons, then requests a fare quote and a ride through broadcasts. onCreate registers
 * mReceiver, sets up both fields and sends MidireccionS. The Midireccion reply fills the origin
 * from the current location. Each selection updates the shared coordinates and calls Cotizar, and
 * the Cotizar reply sets the cost text. Pedir sends the final PedirS request and closes the
 * screen.
 */
package mx.com.zalriro.taxilibretaxistas.Vistas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;

import mx.com.zalriro.taxilibretaxistas.R;
import mx.com.zalriro.taxilibretaxistas.Servicio;

public class Pedir extends VistaBase  {

    /**
     * A value of 0 means "not chosen". Pedir and Cotizar test only the latitudes against 0.
     */
    private double  LatD = 0, LatO = 0, LonD = 0, LonO = 0  ;
    /**
     * Direccion holds the full origin address, Origen a shortened origin label from SetDireccion,
     * and Destino the full destination address.
     */
    private String  Origen, Destino,Direccion;
    private TextView Costo;
    private AutocompleteSupportFragment autocompletePlaceO ,autocompletePlaceD   ;
    private RadioButton radio0,radio1,radio2;
    private RadioGroup TipoRadioButton;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "broadcast.Cotizar":
                    // The cost is shown only on success. A failed quote leaves the "Calculando
                    // Costo..." text in place.
                    if (intent.getBooleanExtra("Estatus", false)) {
                        Costo.setText("Costo: "+intent.getStringExtra("Monto"));
                    }
                    break;
                case "broadcast.Midireccion":
                    // Fills the origin from the current location and shows it as the field's hint,
                    // but does not request a quote.
                    LatO =intent.getDoubleExtra( "Latitud",0);
                    LonO =intent.getDoubleExtra( "Longitud",0);
                    SetDireccion(intent.getStringExtra("Direccion") );
                    autocompletePlaceO.setHint(  Direccion );
                    break;


            }}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedir);
        DrawMenu( );
        TipoRadioButton =findViewById(R.id.TipoVehiculo);
        radio0 = findViewById(R.id.TipoVehiculo0);
        radio1= findViewById(R.id.TipoVehiculo1);
        radio2 = findViewById(R.id.TipoVehiculo2);
        // broadcast.Login is registered but has no case in mReceiver's switch, so it is ignored
        // here.
        mIntentFilter.addAction("broadcast.Login");
        mIntentFilter.addAction("broadcast.Cotizar");
        mIntentFilter.addAction("broadcast.Midireccion");
        Servicio.RegistrarReceptor(this, mReceiver, mIntentFilter);

        InicializarPlaceSelect( );

        // Sent after InicializarPlaceSelect because the reply writes to autocompletePlaceO.
        sendBroadcast(new Intent("broadcast.MidireccionS"));

        Intent intentO = getIntent();
        TipoUsuario=intentO.getIntExtra("TipoUsuario",0);
        Estatus =intentO.getIntExtra("Estatus",0);
        // Preselects the vehicle type. Any other value leaves no button checked, and Pedir then
        // sends type 2.
        int Tipo= intentO.getIntExtra("Tipo",0);
        if (Tipo==0){
            radio0.setChecked (true)  ;
        } else if   (Tipo==1){
            radio1.setChecked (true)  ;
        } else if   (Tipo==2){
            radio2.setChecked (true)  ;
        }

    }

    private void InicializarPlaceSelect( ){
        // Initialize the AutocompleteSupportFragment.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey  );
           }

        autocompletePlaceO = (AutocompleteSupportFragment)  getSupportFragmentManager().findFragmentById(R.id.place_Origen);
        autocompletePlaceD = (AutocompleteSupportFragment)  getSupportFragmentManager().findFragmentById(R.id.place_Destino);

        // Specify the types of place data to return.
        autocompletePlaceO.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG));
        autocompletePlaceD.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG));

        Costo = findViewById(R.id.Costo );

        // Placeholder until the Midireccion reply replaces it with the current address.
        autocompletePlaceO.setHint("Cargando Ubicacion...") ;
        // Set up a PlaceSelectionListener to handle the response.
        autocompletePlaceO.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
             public void onPlaceSelected(Place place) {
                 LatLng latlng =place.getLatLng();
                LatO =latlng.latitude;
                LonO =latlng.longitude;
                // Origin selection also sets Origen and Direccion through SetDireccion, while
                // destination selection keeps the full address in Destino.
                SetDireccion(place.getAddress().toString());
                Cotizar();
            }

            @Override
            public void onError(Status status) {
                // Resetting the latitude to 0 makes Pedir refuse until an origin is chosen again.
                LatO = 0;
                LonO = 0;
                Costo.setText ("");
                Log.i("Error Place", "An error occurred: " + status);
            }
        });

        autocompletePlaceD.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                LatLng latlng =place.getLatLng();
                LatD =latlng.latitude;
                LonD =latlng.longitude;
                Destino =place.getAddress().toString();
                Cotizar();
            }

            @Override
            public void onError(Status status) {
                LatD = 0;
                LonD = 0;
                Costo.setText ("");
                Log.i("Error Place", "An error occurred: " + status);
            }
        });
        // Limits suggestions to places in Mexico.
        autocompletePlaceO.setCountry("MX");
        autocompletePlaceD.setCountry("MX");
    }

public void Pedir(View v) {
   // Only the origin is required. An unset destination is sent as 0,0.
   if (LatO !=0 ) {
       Intent intent = new Intent("broadcast.PedirS");
       intent.putExtra ("LatO",LatO);
       intent.putExtra("LatD",LatD);
       intent.putExtra("LonO",LonO);
           intent.putExtra("LonD",LonD);
        // With no button checked the id is -1, which falls to the else branch as type 2.
        int id =TipoRadioButton.getCheckedRadioButtonId( );
       int Tipo=0 ;
       if (id== R.id.TipoVehiculo0) {
           Tipo=0;
       } else   if (id== R.id.TipoVehiculo1) {
           Tipo=1;
       } else {
           Tipo=2;
       }
       intent.putExtra("TipoTaxi",Tipo);
       intent.putExtra("Direccion",Direccion);
       intent.putExtra("Origen",Origen);
       intent.putExtra("Destino",Destino);
       // Limits delivery to receivers in this app's package.
       intent.setPackage(getPackageName());
       sendBroadcast(intent);
       finish();
   } else {
       Toast.makeText(context, "Selecciona almenos el Origen ", Toast.LENGTH_SHORT).show();
        }
    }

public void Salir (View v){ finish();}

     /**
      * Keeps the full text in Direccion and derives a shorter Origen from the comma-separated
      * parts. With 5 or more parts it uses the 4th and 3rd from the end, with 4 parts the 3rd and
      * 2nd from the end, and with 3 parts the first two. With fewer it keeps the full text. For
      * example "A, B, C, D, E" gives " B,  C", because the leading spaces are kept.
      */
     private void  SetDireccion (String Asentamiento) {
         Origen=Asentamiento;
         Direccion=Asentamiento;
         String [] Varios = Asentamiento.split(",");

         if (Varios.length > 4) {
             Origen =Varios[Varios.length - 4]   + ", " +   Varios[Varios.length - 3]   ;
         } else  if (Varios.length > 3) {
             Origen =Varios[Varios.length - 3]   + ", " +   Varios[Varios.length - 2]   ;
         } else {
             if (Varios.length > 2) {
                 Origen =Varios[Varios.length - 3]   + ", " +   Varios[Varios.length - 2]   ;
             }
         }

     }


    public void Cotizar( ) {
         // A quote is requested when either end is known. With only the origin set, the
         // destination is sent as 0,0.
         if (LatO !=0 ||  LatD!=0 ) {
             Intent intent = new Intent("broadcast.CotizarS");
             intent.putExtra ("LatO",LatO);
             intent.putExtra("LatD",LatD);
             intent.putExtra("LonO",LonO);
             intent.putExtra("LonD",LonD);
             intent.setPackage(getPackageName());
             sendBroadcast(intent);
             Costo.setText ("Calculando Costo...");
         } else {
             Costo.setText ("");
         }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the status and exit items act here. Every item closes the drawer and returns true.
        if (id == R.id.nav_home) {

         } else if (id == R.id.nav_estatus) {
            Log.e("Menu", "nav_estatus");
            cambiarEstatus();
        } else if (id == R.id.nav_historial) {

        } else if (id == R.id.nav_myinfo) {

        } else if (id == R.id.nav_operador) {

        } else if (id == R.id.nav_salir) {
            // Broadcasts SalirS and then closes this screen.
            Intent intent = new Intent("broadcast.SalirS");
            context.sendBroadcast(intent);
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }



    @Override
    protected void onDestroy() {
        // Pairs with the RegistrarReceptor call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
