package mx.com.zalriro.taxilibretaxistas.Clases;

/**
 * A chat line: sent by this phone (Enviado) or received from the base.
 */
public class Mensaje {

    private String Fecha = "";
    private boolean Enviado = false;
    private String Mensaje = "";

    public Mensaje(String id, String fecha, boolean enviado, String mensaje){
        Fecha = fecha;
        Enviado = enviado;
        Mensaje = mensaje;
    }

    public boolean isEnviado() {
        return Enviado;
    }

    public String getFecha() {
        return Fecha;
    }

    public String getMensaje() {
        return Mensaje;
    }
}
