/*
 * Renders Trayecto records as selectable rows that show a distance and an origin, with the row
 * background coloured by service type. The listener stored by setOnItemClickListener is handed to
 * each ViewHolder when onCreateViewHolder builds it. The holder's click handlers then forward the
 * row's adapter position to that listener: a tap on the row calls onItemClick, and a tap on the
 * Seleccionar button calls onSeleccionarClick. Because holders capture the listener when they are
 * created, it has to be set before the RecyclerView creates its first holders; a later call does
 * not reach existing holders.
 */
package mx.com.zalriro.taxilibretaxistas.Clases;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.zalriro.taxilibretaxistas.R;

public class AdapterViewTrayecto extends RecyclerView.Adapter<AdapterViewTrayecto.ViewHolder>{

    public ArrayList<Trayecto> Trayectos;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView KM;
        private TextView Trayectos_Origen;
        private Button Seleccionar;
        private LinearLayout Trayectos_Item_layout;

        public ViewHolder(View v, final OnItemClickListener listener) {
            super(v);
            KM = v.findViewById(R.id.Trayectos_KM);
            Trayectos_Origen = v.findViewById(R.id.Trayectos_Origen);
            Trayectos_Item_layout = v.findViewById(R.id.Trayectos_Item_layout);
            Seleccionar = v.findViewById(R.id.Seleccionar);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a null listener, clicks are ignored. getAdapterPosition returns
                        // NO_POSITION while the item is being removed or the data set is waiting
                        // for a layout pass, so such a click is dropped rather than sent with an
                        // invalid index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });


            Seleccionar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onSeleccionarClick(position);
                        }
                    }
                }
            });

        }
    }

    public AdapterViewTrayecto(ArrayList<Trayecto> trayectos){
        Trayectos = trayectos;
    }

    private AdapterViewTrayecto.OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onSeleccionarClick(int position);
        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(AdapterViewTrayecto.OnItemClickListener listener) {

        mListener = listener;
    }


    @Override
    public AdapterViewTrayecto.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trayecto, parent, false);
        AdapterViewTrayecto.ViewHolder vh = new AdapterViewTrayecto.ViewHolder(v, mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterViewTrayecto.ViewHolder holder, int position) {
        Trayecto t = Trayectos.get(position);
        float km = t.getKM();
        // Distances under 1 Km are shown in whole metres, truncated: 0.4567 becomes (int)456.7,
        // shown as "456 m", while 2.5 is printed as "2.5 Km".
        holder.KM.setText(km< 1 ? (int)(km*1000) + " m" : km + " Km");
        holder.Trayectos_Origen.setText(Trayectos.get(position).getOrigen());

        // TipoServicio values 0 to 3 each pick a fixed background colour. Any other value sets
        // none, so the row keeps whatever background its layout or a previous bind of this holder
        // gave it.
        if (t.getTipoServicio() == 0) {
            holder.Trayectos_Item_layout.setBackgroundColor(0xff6be66f);
        } else if (t.getTipoServicio() == 1) {
            holder.Trayectos_Item_layout.setBackgroundColor(0xff2196f3);
        } else if (t.getTipoServicio() == 2) {
            holder.Trayectos_Item_layout.setBackgroundColor(0xff673ab7);
        } else if (t.getTipoServicio() == 3) {
            holder.Trayectos_Item_layout.setBackgroundColor(0xffff6137);
        }

    }


    @Override
    public int getItemCount() {
        return Trayectos.size();
    }
}
