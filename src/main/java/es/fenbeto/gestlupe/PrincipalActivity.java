/*
 * Home screen. It shows its layout and fills the options menu, and each chosen entry starts the
 * map or the list activity. This activity is never finished by those choices, so it stays
 * underneath on the back stack.
 */
package es.fenbeto.gestlupe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Pantalla de inicio. Desde su menu se abre el mapa con GPS o la lista de lugares.
 */
public class PrincipalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_principal_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hiding menu_casa leaves exactly the map and list entries visible. ArranqueTest checks
        // them in that order.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //Ya estamos en casa, ocultamos esa opcion
        menu.findItem(R.id.menu_casa).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_mapa:
                startActivity(new Intent(this, MapaLugaresActivity.class));
                return true;
            case R.id.menu_lista:
                startActivity(new Intent(this, ListaLugaresActivity.class));
                return true;
            default:
                // Any other item id goes to the superclass, so entries not handled here keep the
                // default behaviour.
                return super.onOptionsItemSelected(item);
        }
    }
}
