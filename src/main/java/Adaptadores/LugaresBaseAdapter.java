package Adaptadores;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import beans.Lugar;

import es.fenbeto.gestlupe.R;
import es.fenbeto.gestlupe.TrabajarConImagenes;

import java.util.ArrayList;

/**
 * Adapter over an ArrayList of Lugar. Count and items read the list on each call, so they follow
 * its current contents.
 */
public class LugaresBaseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList< Lugar > lugares;
    private LayoutInflater inflater;
    public LugaresBaseAdapter(Context context, ArrayList< Lugar > lugares) {
        this.context = context;
        this.lugares = lugares;
        inflater = LayoutInflater.from( context );
    }

    @Override
    public int getCount() {
        return lugares.size();
    }

    @Override
    public Object getItem( int position ) {
        return lugares.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // The row id is just the position, so an id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        /**
         * Para usar mejor ListView o mas bien el Adapter debemos de
         * Crear una clase que sea por ejemplo LugaresBaseAdapter extends BaseAdapter
         * en esta clase es donde pondremos todo lo que hay en onCreate o el getView etc y le
         * debemos de pasar un array con los valores que vamos a mostrar ademas del contexto ,
         * en getView recorreremos el array de lugares (es el equivalente al array de la version anterior)
         *
         */

        //Ojo aqui el view lo creamos de un layout (tu layout de adaptador_Listview)
        View view=inflater.inflate(R.layout.adaptador_lugares_lista, null);

        //recuperamos los valores sacando la ubicacion del array
        TextView textViewNombreLugarDeLayoutAdapter= view.findViewById(R.id.txtViewNombreLugarAdapterLista);
        textViewNombreLugarDeLayoutAdapter.setText(this.lugares.get(position).getNombreLugar());

        TextView textViewDescripcionDeLayoutAdapter= view.findViewById(R.id.txtViewDescricpionLugarAdapterLista);
        textViewDescripcionDeLayoutAdapter.setText(this.lugares.get(position).getDescripcionLugar());

        ImageView imageView=view.findViewById(R.id.imageViewAdapterLista);

            // A null or empty photo path shows the sinfoto drawable and skips file decoding.
            String rutaImagen = this.lugares.get(position).getFoto();
            if (rutaImagen==null || rutaImagen.equals("")){
                imageView.setImageResource(R.drawable.sinfoto);
            }else{
                 // Asks for a 50 by 50 bitmap for the list row, much smaller than the 400 by 400
                 // used on the edit screen.
                 Bitmap imagenRedimensionada = TrabajarConImagenes.decodificaElBitmapDelArchivo(rutaImagen, 50, 50);
                 imageView.setImageBitmap(imagenRedimensionada);
            }

        return view;
    }
}
