/*
 * Reads every place's id, name, description and photo from the places content provider into a list
 * of Lugar objects and shows them in the list view through LugaresBaseAdapter. When no rows come
 * back, it shows a warning dialog whose only button closes the activity, and no adapter is set.
 * Tapping a row opens MostrarLugarActivity with that place's id under "idLugar". The options menu
 * hides its own list entry and sends the map and home entries to their activities.
 */
package es.fenbeto.gestlupe;

import Adaptadores.LugaresBaseAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import beans.Lugar;

import java.util.ArrayList;

public class ListaLugaresActivity extends AppCompatActivity {
    private Cursor cursor;
    private String nombreLugar;
    private String descripcionLugar;
    private String foto;
    int id;
    /**Array con todos los elementos
     * y sus detalles que luego usará
     * el adaptador planificador inflator*/
    private ArrayList<Lugar> lugares;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_lugares_activity);
        ListView listView = findViewById(android.R.id.list);
        lugares = new ArrayList<Lugar>();
        /**LLeno la lista con los elementos
         * que tenga en la base de datos*/
        String[] valores_recuperar = {"_id",
                "nombreLugar",
                "descripcionLugar",
                "foto"
        };
        Uri uri = Uri.parse("content://es.fenbeto.gestlupe/lugares");
        // The indices read below (0 to 3) follow the order of valores_recuperar, so reordering
        // that array changes which column reaches each setter.
        cursor = getContentResolver().query(uri, valores_recuperar, null, null, null);
        // On an empty result moveToFirst returns false, the do-while body never runs and lugares
        // stays empty, which leads to the warning branch.
        if (cursor.moveToFirst()){
            do {
                Lugar lugar = new Lugar(cursor.getInt(0));
                lugar.setNombreLugar(cursor.getString(1));
                lugar.setDescripcionLugar(cursor.getString(2));
                lugar.setFoto(cursor.getString(3));
                lugares.add(lugar);
            } while (cursor.moveToNext());
        }
        // Every row has already been copied into Lugar objects, so neither the adapter nor the
        // click listener reads the cursor after it is closed.
        cursor.close();
        if (lugares.size() == 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaLugaresActivity.this);
                builder.setTitle("Advertencia:");
                builder.setMessage("La lista est\u00e1 vac\u00eda");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The list has nothing to show, so accepting the warning also closes the
                        // activity.
                        ListaLugaresActivity.this.finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

        }else {
            LugaresBaseAdapter baseAdapter = new LugaresBaseAdapter(ListaLugaresActivity.this, lugares);

            listView.setAdapter(baseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ListaLugaresActivity.this, MostrarLugarActivity.class);
                    // The tapped position indexes lugares, the same list given to the adapter.
                    int idLugar = lugares.get(position).getId();
                    intent.putExtra("idLugar", idLugar);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Los menus
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.menu_lista);
        // The user is already on the list screen, so its menu entry is hidden.
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumido = true;
        switch (item.getItemId()) {
            case R.id.menu_mapa:
                Intent intent = new Intent(this, MapaLugaresActivity.class);
                this.startActivity(intent);
                break;
            case R.id.menu_lista:
                intent = new Intent(this, ListaLugaresActivity.class);
                this.startActivity(intent);
                break;
            case R.id.menu_casa:
                intent = new Intent(this, PrincipalActivity.class);
                this.startActivity(intent);
                break;
            default:
                // Unhandled items go to the superclass, and its answer becomes the return value.
                consumido = super.onOptionsItemSelected(item);
                break;
        }
        return consumido;
    }
}
