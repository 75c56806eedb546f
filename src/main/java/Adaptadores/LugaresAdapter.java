package Adaptadores;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import beans.Lugar;

import es.fenbeto.gestlupe.R;

import java.io.File;

/**
 * Array-backed adapter that fills each row of adaptador_lugares_lista with a place's name,
 * description and photo.
 */
public class LugaresAdapter extends ArrayAdapter<Lugar> {
    Lugar[] datos;
    Activity context;

    public LugaresAdapter(Activity context, int adaptadorView, Lugar[] datos)
    {
        super(context,adaptadorView,datos);
        this.datos=datos;
        this.context=context;

    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        // convertView is not used, so every call inflates a fresh row.
        View itemView=context.getLayoutInflater().inflate(R.layout.adaptador_lugares_lista,null);

        //Recuperar el texto del lugar en concreto usando la ubicacion que hay en el array

        TextView nombreLugar= itemView.findViewById(R.id.txtViewNombreLugarAdapterLista);
        nombreLugar.setText(datos[position].getNombreLugar());


        TextView descripcionLugar= itemView.findViewById(R.id.txtViewDescricpionLugarAdapterLista);
        descripcionLugar.setText(datos[position].getDescripcionLugar());



        ImageView imagenLugar= itemView.findViewById(R.id.imageViewAdapterLista);
        // getFoto() is treated as a filesystem path and wrapped in a file Uri; a place without a
        // photo shows sinfoto.
        String rutaImagen=datos[position].getFoto();
        if (rutaImagen==null || rutaImagen.equals("")){
            imagenLugar.setImageResource(R.drawable.sinfoto);
        }else{
            imagenLugar.setImageURI(Uri.fromFile(new File(rutaImagen)));
        }

        return itemView; //crear uno para cada elemento
    }

}
