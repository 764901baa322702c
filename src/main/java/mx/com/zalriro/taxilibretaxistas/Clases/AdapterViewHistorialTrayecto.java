/*
 * Binds a list of Trayecto records into history rows for a RecyclerView. onCreateViewHolder
 * inflates item_historial_trayecto and looks up its text views once per holder. onBindViewHolder
 * copies the request date, origin, user name and operator name of the item at the given position
 * into those views, and getItemCount reports the list size. The adapter reads the same ArrayList
 * the caller passed in, so changes to that list show up only after the caller notifies the
 * adapter.
 */
package mx.com.zalriro.taxilibretaxistas.Clases;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.zalriro.taxilibretaxistas.R;

public class AdapterViewHistorialTrayecto extends RecyclerView.Adapter<AdapterViewHistorialTrayecto.ViewHolder>{

    /**
     * This is the caller's list itself, not a copy, and it must not be null, since getItemCount
     * and onBindViewHolder call it directly.
     */
    public ArrayList<Trayecto> Trayectos;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView HTFecha;
        private TextView HTDireccion;
        private TextView HTDatos;
        private Button Seleccionar;
        private TextView HTOperador;
        private TextView HTUsuario;

        public ViewHolder(View v, final OnItemClickListener listener) {
            super(v);

            HTFecha = v.findViewById(R.id.HTFecha);
            HTDireccion = v.findViewById(R.id.HTDireccion);
            HTDatos = v.findViewById(R.id.HTDatos);
            HTUsuario = v.findViewById(R.id.HTUsuario);
            HTOperador = v.findViewById(R.id.HTOperador);

        }
    }

    public AdapterViewHistorialTrayecto(ArrayList<Trayecto> trayectos){
        Trayectos = trayectos;
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onSeleccionarClick(int position);
        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        mListener = listener;
    }

    @Override
    public AdapterViewHistorialTrayecto.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historial_trayecto, parent, false);
        AdapterViewHistorialTrayecto.ViewHolder vh = new AdapterViewHistorialTrayecto.ViewHolder(v, mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterViewHistorialTrayecto.ViewHolder holder, int position) {
        Trayecto t = Trayectos.get(position);
        holder.HTFecha.setText(t.getFechaSolicitud());
        holder.HTDireccion.setText(t.getOrigen());
        holder.HTUsuario.setText("Usuario: " + t.getNombre());
        holder.HTOperador.setText("Operador: " + t.getNombreOperador());
        // Cleared on every bind so that a recycled holder never shows text left over from an
        // earlier row.
        holder.HTDatos.setText("");
    }


    @Override
    public int getItemCount() {
        return Trayectos.size();
    }
}
