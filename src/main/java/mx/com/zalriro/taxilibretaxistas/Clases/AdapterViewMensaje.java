/*
 * Shows a list of Mensaje objects as rows. Each holder caches the three text views of item_mensaje
 * once, and onBindViewHolder fills them from the message at the bound position with an origin
 * label, the date and the message text.
 */
package mx.com.zalriro.taxilibretaxistas.Clases;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.zalriro.taxilibretaxistas.R;

public class AdapterViewMensaje extends RecyclerView.Adapter<AdapterViewMensaje.ViewHolder>{

    /**
     * The caller's list, indexed directly by position; binding a position outside it throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<Mensaje> Mensajes;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView origenMensaje;
        private TextView fechaMensaje;
        private TextView textoMensaje;

        public ViewHolder(View v) {
            super(v);
            origenMensaje = v.findViewById(R.id.origenMensaje);
            fechaMensaje = v.findViewById(R.id.fechaMensaje);
            textoMensaje = v.findViewById(R.id.textoMensaje);

        }
    }

    public AdapterViewMensaje(ArrayList<Mensaje> mensaje){
        Mensajes = mensaje;
    }

   @Override
    public AdapterViewMensaje.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensaje, parent, false);
        AdapterViewMensaje.ViewHolder vh = new AdapterViewMensaje.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterViewMensaje.ViewHolder holder, int position) {
        // A message whose isEnviado() is true gets the label "...", and any other gets "Base", so
        // the label depends only on that flag.
        holder.origenMensaje.setText(Mensajes.get(position).isEnviado() ? "..." : "Base");
        holder.fechaMensaje.setText(Mensajes.get(position).getFecha());
        holder.textoMensaje.setText(Mensajes.get(position).getMensaje());
    }


    @Override
    public int getItemCount() {
        return Mensajes.size();
    }

}
