/*
 * Drives the place screens end to end: the list, the detail view, the editor in insert and edit
 * modes, deletion with confirmation, and the photo from the camera or the gallery. Rows are set up
 * with Ayuda.insertar and checked with filas, which counts matching rows through the provider, so
 * assertions read what the screens stored and not their widgets. Dialogs are answered with
 * Ayuda.pulsar. Started activities are read from the activity shadow, and reading one removes it
 * from the shadow's queue.
 */
package es.fenbeto.gestlupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import contentprovider.MiContentProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Listar, mostrar, crear, editar y borrar lugares, y su foto. */
@RunWith(RobolectricTestRunner.class)
public class LugaresTest {

    /**
     * Test photos are written under the application's cache directory.
     */
    private final File carpeta = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void laListaMuestraCadaLugarYAbreElPulsado() throws Exception {
        // casa is inserted first but listed second, because the rows are sorted by name: Bar
        // before Casa.
        int casa = Ayuda.insertar("Casa", "Mi casa", 41.6, -0.8, null);
        Ayuda.insertar("Bar", "El bar", 41.7, -0.9, Ayuda.foto(new File(carpeta, "bar.png"), 200, 200).getPath());
        ListaLugaresActivity lista = Robolectric.setupActivity(ListaLugaresActivity.class);
        ListView listView = lista.findViewById(android.R.id.list);

        assertEquals(2, listView.getAdapter().getCount());
        // Row 0 is Bar because of the name ordering.
        android.view.View fila = listView.getAdapter().getView(0, null, listView);
        assertEquals("Bar", ((TextView) fila.findViewById(R.id.txtViewNombreLugarAdapterLista)).getText().toString());
        assertEquals("El bar", ((TextView) fila.findViewById(R.id.txtViewDescricpionLugarAdapterLista)).getText().toString());
        //200 px pedidos a 50: se reduce a la mitad
        ImageView foto = fila.findViewById(R.id.imageViewAdapterLista);
        // The 200 px image is asked for at 50. Its half, 100, is above 50, so the factor becomes
        // 2; 100/2 = 50 is not above 50, so it stops there, and the bitmap is 100 wide.
        assertEquals(100, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        ImageView sinFoto = listView.getAdapter().getView(1, null, listView).findViewById(R.id.imageViewAdapterLista);
        assertEquals(R.drawable.sinfoto, shadowOf(sinFoto.getDrawable()).getCreatedFromResId());

        // The view passed belongs to Bar but the position is 1, and the test expects Casa to open,
        // so the position decides which place is shown.
        listView.performItemClick(fila, 1, 1);
        Intent abierta = shadowOf(lista).getNextStartedActivity();
        assertEquals(MostrarLugarActivity.class.getName(), abierta.getComponent().getClassName());
        // The detail screen receives the id under "idLugar"; -1 is only the default if the extra
        // is missing.
        assertEquals(casa, abierta.getIntExtra("idLugar", -1));
    }

    @Test
    public void laListaVaciaAvisaYAceptarLaCierra() {
        // With no rows, the list shows a warning dialog as soon as it is set up.
        ListaLugaresActivity lista = Robolectric.setupActivity(ListaLugaresActivity.class);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message uses Unicode escapes, so the source file's encoding does not
        // matter.
        assertEquals("La lista est\u00e1 vac\u00eda", shadowOf(aviso).getMessage().toString());
        // Accepting the warning finishes the list activity.
        Ayuda.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(lista.isFinishing());
    }

    @Test
    public void mostrarEnseñaElLugarYEditarLoAbre() throws Exception {
        // The 1000 px photo is expected back at 500 px in the detail view, that is, decoded with a
        // factor of 2.
        int id = Ayuda.insertar("Pilar", "Basilica", 41.65, -0.87, Ayuda.foto(new File(carpeta, "pilar.png"), 1000, 1000).getPath());
        MostrarLugarActivity mostrar = Robolectric.buildActivity(MostrarLugarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MostrarLugarActivity.class).putExtra("idLugar", id)).setup().get();

        assertEquals("Pilar", Ayuda.texto(mostrar, R.id.textViewNombreMostarLugar));
        assertEquals("Basilica", Ayuda.texto(mostrar, R.id.textViewDescripcionMostrarLugar));
        // Coordinates are shown as the plain text form of the stored doubles.
        assertEquals("41.65", Ayuda.texto(mostrar, R.id.textViewLatitudMostrarLugar));
        assertEquals("-0.87", Ayuda.texto(mostrar, R.id.textViewLongitudMostrarLugar));
        ImageView foto = mostrar.findViewById(R.id.imageViewMostrarLugar);
        assertEquals(500, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());

        mostrar.findViewById(R.id.btnEditarMostrarLugar).performClick();
        Intent editar = shadowOf(mostrar).getNextStartedActivity();
        assertEquals(EditarLugarActivity.class.getName(), editar.getComponent().getClassName());
        // The editor takes the id under "id", not "idLugar", together with actualizar=true. The
        // detail screen finishes itself after starting it.
        assertEquals(id, editar.getIntExtra("id", -1));
        assertTrue(editar.getBooleanExtra("actualizar", false));
        assertTrue(mostrar.isFinishing());
    }

    @Test
    public void crearUnLugarDesdeElMapaLoInsertaYNoVuelveAlInicio() {
        // editorNuevo opens the editor in insert mode with the coordinates passed as extras, like
        // a new place from the map.
        EditarLugarActivity editor = editorNuevo();
        editor.findViewById(R.id.btnConfirmarGuardarNuevoEditarLugar).performClick();
        // An empty name is rejected with a toast, and no row is written.
        assertEquals(editor.getString(R.string.nombre_vacio), ShadowToast.getTextOfLatestToast());
        assertEquals(0, filas(null));

        escribir(editor, R.id.editTextNombreLugarEditarLugar, "Nuevo");
        escribir(editor, R.id.editTextDescricpionLugarEditarLugar, "Recien creado");
        editor.findViewById(R.id.btnConfirmarGuardarNuevoEditarLugar).performClick();
        // The stored coordinates are the ones from the intent extras. They match exactly in SQL
        // because they are stored as given.
        assertEquals(1, filas("nombreLugar='Nuevo' AND latitud=41.5 AND longitud=-0.9"));

        // A dialog appears after a save. The negative button starts PrincipalActivity and the
        // positive one, used in the next test, starts MapaLugaresActivity. Both finish the editor.
        Ayuda.pulsar(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PrincipalActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void elNombreYLaDescripcionTienenSuLongitudMaxima() {
        EditarLugarActivity editor = editorNuevo();
        // The limits are 50 characters for the name and 500 for the description. Lengths of 51 and
        // 501 are rejected with their own toasts, while 50 and 500 are accepted.
        escribir(editor, R.id.editTextNombreLugarEditarLugar, "n".repeat(51));
        editor.findViewById(R.id.btnConfirmarGuardarNuevoEditarLugar).performClick();
        assertEquals(editor.getString(R.string.nombre_muy_largo), ShadowToast.getTextOfLatestToast());

        escribir(editor, R.id.editTextNombreLugarEditarLugar, "n".repeat(50));
        escribir(editor, R.id.editTextDescricpionLugarEditarLugar, "d".repeat(501));
        editor.findViewById(R.id.btnConfirmarGuardarNuevoEditarLugar).performClick();
        assertEquals(editor.getString(R.string.descrpcion_muy_larga), ShadowToast.getTextOfLatestToast());
        // Neither rejected save wrote a row.
        assertEquals(0, filas(null));

        escribir(editor, R.id.editTextDescricpionLugarEditarLugar, "d".repeat(500));
        editor.findViewById(R.id.btnConfirmarGuardarNuevoEditarLugar).performClick();
        assertEquals(1, filas(null));
        Ayuda.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MapaLugaresActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editarGuardaLosCambiosYConservaLasCoordenadas() {
        // A second place makes sure the update touches only the row with this id.
        Ayuda.insertar("Zeta", "Otro lugar", 40.0, -3.0, null);
        int id = Ayuda.insertar("Viejo", "Antes", 41.1, -1.2, null);
        EditarLugarActivity editor = editor(id);
        assertEquals("Viejo", Ayuda.texto(editor, R.id.editTextNombreLugarEditarLugar));

        escribir(editor, R.id.editTextNombreLugarEditarLugar, "");
        editor.findViewById(R.id.btnGuardarCambiosEditarLugar).performClick();
        // In edit mode the empty-name toast is checked by its literal text.
        assertEquals("Debes de introducir un nombre para este lugar", ShadowToast.getTextOfLatestToast());

        escribir(editor, R.id.editTextNombreLugarEditarLugar, "Nuevo nombre");
        editor.findViewById(R.id.btnGuardarCambiosEditarLugar).performClick();
        assertEquals("El lugar Nuevo nombre ha sido actualizado", ShadowToast.getTextOfLatestToast());
        // The selection pins the id, the new name and the original coordinates, so one match shows
        // that only the name changed.
        assertEquals(1, filas("_id=" + id + " AND nombreLugar='Nuevo nombre' AND latitud=41.1 AND longitud=-1.2"));
        // After a successful update the detail screen is started for the same id.
        Intent mostrar = shadowOf(editor).getNextStartedActivity();
        assertEquals(MostrarLugarActivity.class.getName(), mostrar.getComponent().getClassName());
        assertEquals(id, mostrar.getIntExtra("idLugar", -1));
    }

    @Test
    public void borrarPideConfirmacionYNombraElLugarBorrado() {
        int id = Ayuda.insertar("Borrame", "Sobra", 41.1, -1.2, null);
        Ayuda.insertar("Zeta", "Otro lugar", 40.0, -3.0, null);
        EditarLugarActivity editor = editor(id);

        editor.findViewById(R.id.btnBorrarEditarLugar).performClick();
        // Cancelling the confirmation deletes nothing and leaves the editor open.
        Ayuda.pulsar(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, filas(null));
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btnBorrarEditarLugar).performClick();
        Ayuda.pulsar(AlertDialog.BUTTON_POSITIVE);
        // The toast names the deleted place; after that the list screen is started.
        assertEquals("El lugar: Borrame, ha sido borrado.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, filas("_id=" + id));
        assertEquals(ListaLugaresActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laFotoDeLaCamaraODeLaGaleriaSeGuardaConElLugar() throws Exception {
        int id = Ayuda.insertar("Foto", "Con foto", 41.1, -1.2, null);
        // A fake activity that answers ACTION_IMAGE_CAPTURE in the DEFAULT category is registered,
        // so the camera intent has a target.
        ComponentName camara = new ComponentName("es.camara", "es.camara.Camara");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camara);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camara, filtro);

        //Camara: la foto se escribe en el fichero que la app le da
        EditarLugarActivity editor = editor(id);
        editor.findViewById(R.id.btnCambiarFoto).performClick();
        // The change-photo button shows a three-item dialog; item 0 takes a photo.
        assertEquals("Tomar una foto, Elegir de galeria, Cancelar",
                String.join(", ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent peticion = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The output file is read from EXTRA_OUTPUT. Its name must be img_ followed by 8 digits,
        // an underscore and 6 digits, with the .jpg ending, under external_sd/Geslupe/imagenes.
        File archivo = new File(((Uri) peticion.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(archivo.getPath(), archivo.getPath().matches(".*/external_sd/Geslupe/imagenes/img_\\d{8}_\\d{6}\\.jpg"));
        // The test plays the camera's part: it writes an 800 px image to that file, then delivers
        // RESULT_OK with no data.
        Ayuda.foto(archivo, 800, 800);
        shadowOf(editor).receiveResult(peticion, Activity.RESULT_OK, null);
        // The editor shows the picture at its full 800 px width.
        assertEquals(800, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.fotoEditarLugar)).getDrawable()).getBitmap().getWidth());
        editor.findViewById(R.id.btnGuardarCambiosEditarLugar).performClick();
        // Saving stores the file path, not its URI.
        assertEquals(1, filas("foto='" + archivo.getPath() + "'"));

        //Galeria: al pulsar la foto se elige una imagen
        editor = editor(id);
        // Tapping the photo itself opens a chooser for the gallery, not the three-item dialog.
        editor.findViewById(R.id.fotoEditarLugar).performClick();
        peticion = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, peticion.getAction());
        File elegida = Ayuda.foto(new File(carpeta, "galeria.png"), 100, 100);
        // The gallery result carries a file URI as its data, and the saved photo is that file's
        // path.
        shadowOf(editor).receiveResult(peticion, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        editor.findViewById(R.id.btnGuardarCambiosEditarLugar).performClick();
        assertEquals(1, filas("foto='" + elegida.getPath() + "'"));

        //Si se cancela la camara se queda la foto que tenia
        editor = editor(id);
        editor.findViewById(R.id.btnCambiarFoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A RESULT_CANCELED from the camera keeps the earlier photo, so saving still stores the
        // gallery path.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        editor.findViewById(R.id.btnGuardarCambiosEditarLugar).performClick();
        assertEquals(1, filas("foto='" + elegida.getPath() + "'"));
    }

    /**
     * The extras match the new-place intent the map screens send: insertar=true plus the tapped
     * latitude 41.5 and longitude -0.9.
     */
    private static EditarLugarActivity editorNuevo() {
        return Robolectric.buildActivity(EditarLugarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditarLugarActivity.class)
                        .putExtra("insertar", true).putExtra("latitud", 41.5).putExtra("longitud", -0.9)).setup().get();
    }

    /**
     * Edit mode needs only the row id under "id".
     */
    private static EditarLugarActivity editor(int id) {
        return Robolectric.buildActivity(EditarLugarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditarLugarActivity.class).putExtra("id", id)).setup().get();
    }

    private static void escribir(Activity actividad, int id, String texto) {
        ((EditText) actividad.findViewById(id)).setText(texto);
    }

    /**
     * A null condition counts every row. Otherwise the string is used as the SQL selection as it
     * stands, so text values need their own quotes.
     */
    private static int filas(String condicion) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MiContentProvider.CONTENT_URI, null, condicion, null, null);
        int filas = cursor.getCount();
        cursor.close();
        return filas;
    }
}
