/*
 * Starts the app the way a launcher would. It resolves the MAIN/LAUNCHER intent against the app's
 * own package and builds whichever activity the manifest names. It then prints that activity's
 * title, visible texts and visible menu entries. A second test opens every screen with one stored
 * place and checks that each menu entry starts its target activity. The printed texts come from
 * imprimirTextos, which walks the view tree recursively.
 */
package es.fenbeto.gestlupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranca la app como lo hace el lanzador: la actividad MAIN/LAUNCHER del manifiesto. Imprime lo
 * que muestra la pantalla (titulo, textos y menu); el README lo usa como orden de arranque.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void arrancaLaPantallaDeInicioConSuMenu() throws Exception {
        // Restricting the intent to the app's own package keeps other launcher activities out of
        // the query, so exactly one match is expected.
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> actividades = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(lanzador, 0);
        assertEquals(1, actividades.size());
        // The class comes from the manifest entry rather than being written here, so the
        // assertEquals on PrincipalActivity below catches a change of launcher activity.
        Class<? extends Activity> clase = Class.forName(actividades.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity to the resumed state, and visible() attaches its window, so
        // the decor view walked below holds the real content.
        Activity inicio = Robolectric.buildActivity(clase, lanzador).setup().visible().get();

        System.out.println("== " + inicio.getClass().getSimpleName() + ": " + inicio.getTitle());
        imprimirTextos(inicio.getWindow().getDecorView());
        // The PopupMenu only supplies an empty Menu. onCreateOptionsMenu fills it the way it would
        // fill the action bar menu.
        Menu menu = new PopupMenu(inicio, null).getMenu();
        inicio.onCreateOptionsMenu(menu);
        StringBuilder entradas = new StringBuilder();
        // Only visible items are counted, so the hidden home entry is skipped. Ids are joined with
        // a trailing space each, giving "mapa lista " as ids.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("menu: " + menu.getItem(i).getTitle());
                entradas.append(menu.getItem(i).getItemId()).append(' ');
            }
        }

        assertEquals(PrincipalActivity.class, clase);
        assertEquals("GestLupe", inicio.getTitle().toString());
        // Order matters here: the menu resource must list the map entry before the list entry.
        assertEquals(R.id.menu_mapa + " " + R.id.menu_lista + " ", entradas.toString());
        assertFalse(inicio.isFinishing());
    }

    @Test
    public void elMenuDeCadaPantallaAbreSuDestino() {
        // The id goes under both "idLugar" and "id" so each screen built below finds a stored
        // place whichever extra it reads.
        int id = Ayuda.insertar("Pilar", "Basilica", 41.65, -0.87, null);
        Intent conLugar = new Intent().putExtra("idLugar", id).putExtra("id", id);
        Class<?>[] pantallas = {PrincipalActivity.class, ListaLugaresActivity.class,
                MostrarLugarActivity.class, EditarLugarActivity.class};
        // opciones and destinos are parallel arrays: index i pairs a menu id with the activity it
        // must start.
        int[] opciones = {R.id.menu_mapa, R.id.menu_lista, R.id.menu_casa};
        Class<?>[] destinos = {MapaLugaresActivity.class, ListaLugaresActivity.class, PrincipalActivity.class};
        for (Class<?> pantalla : pantallas) {
            Activity actividad = Robolectric.buildActivity(pantalla.asSubclass(Activity.class),
                    new Intent(conLugar).setClass(RuntimeEnvironment.getApplication(), pantalla)).setup().get();
            for (int i = 0; i < opciones.length; i++) {
                if (pantalla == PrincipalActivity.class && opciones[i] == R.id.menu_casa) {
                    continue; //la pantalla de inicio no tiene la opcion casa
                }
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against its own started activity.
                shadowOf(actividad).clickMenuItem(opciones[i]);
                assertEquals(pantalla.getSimpleName(), destinos[i].getName(),
                        shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /**
     * Depth-first print of every visible TextView. A hidden TextView prints nothing. A ViewGroup
     * is walked even when it is hidden itself. Other leaf views print nothing.
     */
    private static void imprimirTextos(View vista) {
        if (vista instanceof TextView && vista.getVisibility() == View.VISIBLE) {
            System.out.println("texto: " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
