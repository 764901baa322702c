/*
 * Models one Trayecto record as a mutable bean that can be built three ways. Two positional
 * constructors fill only the fields a particular list row needs, and the JSONObject constructor
 * fills every field except NombreOperador from JSON keys. Every field starts at 0, false or an
 * empty string, so anything a constructor does not set keeps that default rather than null.
 * Getters and setters then expose the fields: AdapterViewTrayecto reads KM, Origen and
 * TipoServicio, and AdapterViewHistorialTrayecto reads FechaSolicitud, Origen, Nombre and
 * NombreOperador.
 */
package mx.com.zalriro.taxilibretaxistas.Clases;

import org.json.JSONException;
import org.json.JSONObject;

public class Trayecto {
    private int ID = 0;
    private int Taxi = 0;
    /**
     * Distance in kilometres, as AdapterViewTrayecto formats it; the JSON constructor narrows the
     * parsed double to float.
     */
    private float KM = 0;
    private int Operador = 0;
    private int Usuario = 0;
    private String FechaSolicitud = "";
    private boolean Abordo = false;
    private int Segundos = 0;
    private double LatO = 0;
    private double LonO = 0;
    private double LatD = 0;
    private double LonD = 0;
    private double LatC = 0;
    private double LonC = 0;
    private String Permiso = "";
    private String Colonia = "";
    private String Referencia = "";

    private String Origen = "";
    private String Destino = "";
    private int TipoTaxi = 0;
    private int TipoServicio = 0;
    private String Nombre = "";
    private String Direccion = "";
    private String Telefono = "";
    /**
     * Set only by the seven-argument constructor or by setNombreOperador. The JSON constructor
     * never reads it, so a JSON-built Trayecto leaves the history row as just "Operador: ".
     */
    private String NombreOperador = "";
    private String Placas = "";
    private String Modelo = "";
    private String Color = "";


    /**
     * Fills the fields read by AdapterViewHistorialTrayecto, plus Telefono and Referencia; KM,
     * TipoServicio and all coordinates stay 0.
     */
    public Trayecto(int id,  String fecha_solicitud, String nombre, String telefono, String origen, String nombre_operador, String referencia){
        ID = id;
        FechaSolicitud = fecha_solicitud;
        Nombre = nombre;
        Origen = origen;
        Telefono = telefono;
        NombreOperador = nombre_operador;
        Referencia = referencia;
    }

    /**
     * Fills only what AdapterViewTrayecto binds (KM, Origen, TipoServicio) plus ID; names, dates
     * and coordinates stay at their defaults.
     */
    public Trayecto(int id,  float km, String origen, int tipo_servicio){
        ID = id;
        KM = km;
        Origen = origen;
        TipoServicio = tipo_servicio;

    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key only prints a stack
     * trace and leaves that one field at its default while the rest still parse. As a result, the
     * constructor never throws JSONException.
     */
    public Trayecto(JSONObject o){
        try {
            // The ID comes from the key "Trayecto", not "ID".
            ID = o.getInt("Trayecto");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Usuario = o.getInt("Usuario");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Operador = o.getInt("Operador");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Taxi = o.getInt("Taxi");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only values 0 to 3 give the row a colour in AdapterViewTrayecto; getInt coerces a
            // numeric value, so a fractional 2.9 would be truncated to 2.
            TipoServicio = o.getInt("TipoServicio");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            TipoTaxi = o.getInt("TipoTaxi");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Segundos = o.getInt("Segundos");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // String fields use getString, so when a key is missing the field stays "" rather than
        // becoming null, and callers can concatenate it or pass it to setText without a null
        // check, as long as no setter stored null.
        try {
            FechaSolicitud = o.getString("FechaSolicitud");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Nombre = o.getString("Nombre");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            Permiso = o.getString("Permiso");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Origen = o.getString("Origen");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Direccion = o.getString("Direccion");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Destino = o.getString("Destino");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Telefono = o.getString("Telefono");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Referencia = o.getString("Referencia");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Colonia = o.getString("Colonia");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Placas = o.getString("Placas");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Modelo = o.getString("Modelo");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Color = o.getString("Color");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // getBoolean accepts a JSON boolean or the strings "true" and "false"; anything else
            // leaves Abordo false.
            Abordo = o.getBoolean("Abordo");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The cast to float keeps only about seven significant digits, so a value such as
            // 12.345678901 is rounded.
            KM = (float)o.getDouble("KM");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            LatO = o.getDouble("LatO");
        }
        catch (JSONException e) {
            // On failure the field is reset to 0, the same value it already holds by default, so a
            // missing coordinate reads as 0 just like the other fields in this group.
            LatO = 0;
            e.printStackTrace();
        }
        try {
            LonO = o.getDouble("LonO");
        }
        catch (JSONException e) {
            LonO = 0;
            e.printStackTrace();
        }
        try {
            LatD = o.getDouble("LatD");
        }
        catch (JSONException e) {
            LatD = 0;
            e.printStackTrace();
        }
        try {
            LonD = o.getDouble("LonD");
        }
        catch (JSONException e) {
            LonD = 0;
            e.printStackTrace();
        }
        try {
            LatC = o.getDouble("LatC");
        }
        catch (JSONException e) {
            LatC = 0;
            e.printStackTrace();
        }
        try {
            LonC = o.getDouble("LonC");
        }
        catch (JSONException e) {
            LonC = 0;
            e.printStackTrace();
        }


    }

    public float getKM() {
        return KM;
    }

    public void setKM(float KM) {
        this.KM = KM;
    }

    public int getSegundos() {
        return Segundos;
    }

    public void setSegundos(int segundos) {
        Segundos = segundos;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getTaxi() {
        return Taxi;
    }

    public void setTaxi(int taxi) {
        Taxi = taxi;
    }

    public int getOperador() {
        return Operador;
    }

    /**
     * Permiso has no setter; only the JSON constructor sets it, and otherwise it stays the empty
     * string.
     */
    public String getPermiso() {
        return Permiso;
    }

    public void setOperador(int operador) {
        Operador = operador;
    }

    public int getUsuario() {
        return Usuario;
    }

    public void setUsuario(int usuario) {
        Usuario = usuario;
    }

    public String getFechaSolicitud() {
        return FechaSolicitud;
    }

    public void setFechaSolicitud(String fechaSolicitud) {
        FechaSolicitud = fechaSolicitud;
    }

    public boolean isAbordo() {
        return Abordo;
    }

    public void setAbordo(boolean abordo) {
        Abordo = abordo;
    }

    /**
     * The coordinates come in three pairs read from the JSON keys LatO/LonO, LatD/LonD and
     * LatC/LonC. A 0 may simply mean the key was absent or the value was never set.
     */
    public double getLatO() {
        return LatO;
    }

    public void setLatO(double latO) {
        LatO = latO;
    }

    public double getLonO() {
        return LonO;
    }

    public void setLonO(double lonO) {
        LonO = lonO;
    }

    public double getLatC() {
        return LatC;
    }

    public void setLatC(double latC) {
        LatC = latC;
    }

    public double getLonC() {
        return LonC;
    }

    public void setLonC(double lonC) {
        LonC = lonC;
    }

    public double getLatD() {
        return LatD;
    }

    public void setLatD(double latD) {
        LatD = latD;
    }

    public double getLonD() {
        return LonD;
    }

    public void setLonD(double lonD) {
        LonD = lonD;
    }

    public String getOrigen() {
        return Origen;
    }

    public void setOrigen(String origen) {
        Origen = origen;
    }

    public String getColonia() {
        return Colonia;
    }

    public void setColonia(String colonia) {
        Colonia = colonia;
    }

    public String getReferencia() {
        return Referencia;
    }

    public void setReferencia(String referencia) {
        Referencia = referencia;
    }

    public String getDestino() {
        return Destino;
    }

    public void setDestino(String destino) {
        Destino = destino;
    }

    public int getTipoTaxi() {
        return TipoTaxi;
    }

    public void setTipoTaxi(int tipoTaxi) {
        TipoTaxi = tipoTaxi;
    }

    /**
     * Returns the code that AdapterViewTrayecto uses to colour rows, where only 0 to 3 map to a
     * colour.
     */
    public int getTipoServicio() {
        return TipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        TipoServicio = tipoServicio;
    }

    public String getTelefono() {
        return Telefono;
    }

    public void setTelefono(String telefono) {
        Telefono = telefono;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getNombreOperador() {
        return NombreOperador;
    }

    public void setNombreOperador(String nombreOperador) {
        NombreOperador = nombreOperador;
    }

    /**
     * Direccion, Placas, Modelo and Color are filled only by the JSON constructor or by these
     * setters; the positional constructors leave them empty.
     */
    public String getDireccion() {
        return Direccion;
    }

    public void setDireccion(String direccion) {
        Direccion = direccion;
    }

    public String getPlacas() {
        return Placas;
    }

    public void setPlacas(String placas) {
        Placas = placas;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String modelo) {
        Modelo = modelo;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }
}
