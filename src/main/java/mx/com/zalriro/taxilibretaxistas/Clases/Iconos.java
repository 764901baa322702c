/*
 * Plain public-field record that pairs an integer type and a title with a latitude/longitude
 * position, all set once by its constructor.
 */
package mx.com.zalriro.taxilibretaxistas.Clases;

public class Iconos {

    public int Tipo = 0;
    public double Lat = 0;
    public double Lon = 0;
    public String Titulo = "";

    public Iconos(int tipo, double lat, double lon, String titulo){
        Tipo = tipo;
        Lat = lat;
        Lon = lon;
        Titulo = titulo;

    }

}
