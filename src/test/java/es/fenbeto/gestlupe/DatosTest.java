/*
 * Checks the data layer directly. It covers the content provider's URI matching and MIME types,
 * and its insert, query, update and delete rules. It also covers the SQLite helper's changes to
 * table lugares, the list adapter's row binding and the sample-size rule of calcularTamanyo. Most
 * results are compared as space-joined names built by nombres, which reads nombreLugar through the
 * same resolver.
 */
package es.fenbeto.gestlupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import Adaptadores.LugaresAdapter;

import beans.Lugar;

import contentprovider.MiContentProvider;

import java.io.File;

import mysql.MiSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** El proveedor de contenido, el helper de SQLite, el adaptador y el calculo de la reduccion. */
@RunWith(RobolectricTestRunner.class)
public class DatosTest {

    /**
     * Robolectric gives each test a fresh application, so every test starts with an empty table.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void elProveedorAtiendeLaColeccionYCadaLugar() {
        // No row with id 3 is needed, because getType answers from the URI's shape alone.
        Uri uno = Uri.withAppendedPath(MiContentProvider.CONTENT_URI, "3");
        assertEquals("vnd.android.cursor.dir/vnd.fenbeto.lugares", resolver.getType(MiContentProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.fenbeto.lugares", resolver.getType(uno));
        try {
            // A path other than the collection or a single id does not match. getType then throws
            // IllegalArgumentException with a message starting "No soportada URI".
            resolver.getType(Uri.parse("content://es.fenbeto.gestlupe/otros"));
            throw new AssertionError("una URI desconocida no tiene tipo");
        } catch (IllegalArgumentException esperada) {
            assertTrue(esperada.getMessage().startsWith("No soportada URI"));
        }

        ContentValues valores = new ContentValues();
        valores.put("nombreLugar", "Zeta");
        Uri zeta = resolver.insert(MiContentProvider.CONTENT_URI, valores);
        valores.put("nombreLugar", "Alfa");
        Uri alfa = resolver.insert(MiContentProvider.CONTENT_URI, valores);
        // Inserting into an item URI is refused by returning null rather than by throwing.
        assertNull(resolver.insert(zeta, valores));
        // The first insert into the empty table gets id 1, so its URI is the collection URI plus
        // "/1".
        assertEquals(Uri.withAppendedPath(MiContentProvider.CONTENT_URI, "1"), zeta);
        // The collection comes back in name order: Alfa before Zeta, although Zeta was inserted
        // first.
        assertEquals("Alfa Zeta", nombres(MiContentProvider.CONTENT_URI));
        assertEquals("Zeta", nombres(zeta));

        valores.put("nombreLugar", "Beta");
        // Update and delete act only on an item URI. On the collection URI they return 0 and
        // change nothing, as the name checks that follow show.
        assertEquals(1, resolver.update(zeta, valores, null, null));
        assertEquals(0, resolver.update(MiContentProvider.CONTENT_URI, valores, null, null));
        // Zeta was renamed to Beta, which still sorts after Alfa.
        assertEquals("Alfa Beta", nombres(MiContentProvider.CONTENT_URI));

        assertEquals(0, resolver.delete(MiContentProvider.CONTENT_URI, null, null));
        assertEquals(1, resolver.delete(alfa, null, null));
        assertEquals("Beta", nombres(MiContentProvider.CONTENT_URI));
    }

    @Test
    public void elHelperInsertaActualizaYBorraEnLaTablaLugares() {
        // A helper opened on the same file name sees the same rows as the provider, as the later
        // query through the resolver shows.
        MiSQLiteOpenHelper helper = new MiSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "DBLugares.db", null, 1);
        helper.insertarLugar(helper.getWritableDatabase(), "lugares", "Pilar", "Basilica", 41.65, -0.87, "/foto.png");
        Cursor fila = helper.getReadableDatabase().rawQuery("SELECT * FROM lugares", null);
        assertTrue(fila.moveToFirst());
        // Column 0 is the id. Columns 1 to 5 follow in this order: name, description, latitude,
        // longitude and photo.
        int id = fila.getInt(0);
        assertEquals("Pilar Basilica 41.65 -0.87 /foto.png", fila.getString(1) + " " + fila.getString(2) + " "
                + fila.getDouble(3) + " " + fila.getDouble(4) + " " + fila.getString(5));
        fila.close();

        // The helper is passed null for the photo; only the new name is checked afterwards,
        // through the provider.
        helper.actualizarLugar(helper.getWritableDatabase(), "lugares", id, "Seo", "Catedral", 41.6, -0.8, null);
        assertEquals("Seo", nombres(ContentUris.withAppendedId(MiContentProvider.CONTENT_URI, id)));
        helper.borrarLugar(helper.getWritableDatabase(), "lugares", id);
        // After the delete the query has no rows, and nombres returns "".
        assertEquals("", nombres(MiContentProvider.CONTENT_URI));
    }

    @Test
    public void elAdaptadorPintaNombreDescripcionYFoto() throws Exception {
        Activity actividad = Robolectric.setupActivity(PrincipalActivity.class);
        Lugar lugar = new Lugar(1);
        lugar.setNombreLugar("Pilar");
        lugar.setDescripcionLugar("Basilica");
        //Robolectric no decodifica un fichero por su Uri en sdk 35: se comprueba que la fila lo pide
        lugar.setFoto(new File(actividad.getCacheDir(), "pilar.png").getPath());
        // The second Lugar has only an id, so its photo is null and it takes the fallback image.
        LugaresAdapter adaptador = new LugaresAdapter(actividad, R.layout.adaptador_lugares_lista, new Lugar[]{lugar, new Lugar(2)});

        View fila = adaptador.getView(0, null, null);
        assertEquals("Pilar", ((TextView) fila.findViewById(R.id.txtViewNombreLugarAdapterLista)).getText().toString());
        assertEquals("Basilica", ((TextView) fila.findViewById(R.id.txtViewDescricpionLugarAdapterLista)).getText().toString());
        // The file is never created. The row's request for it shows up only in the ImageView log
        // messages, which are joined and searched for the file's URI.
        String pedida = "";
        for (ShadowLog.LogItem linea : ShadowLog.getLogsForTag("ImageView")) {
            pedida += linea.msg;
        }
        assertTrue(pedida, pedida.contains(Uri.fromFile(new File(lugar.getFoto())).toString()));
        ImageView sinFoto = adaptador.getView(1, null, null).findViewById(R.id.imageViewAdapterLista);
        // A null photo falls back to the sinfoto drawable resource.
        assertEquals(R.drawable.sinfoto, shadowOf(sinFoto.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void laReduccionEsUnoHastaElTamanyoYPotenciasDeDosPorEncima() {
        // The factor doubles while both half sizes divided by it stay above the request. For 800
        // at 400 the half is 400, which is not above 400, so the factor is 1. For 1000 the half is
        // 500, giving 2. For 4000 at 50 the half is 2000: divided by 32 it is still 62, divided by
        // 64 it is 31, so the factor is 64.
        assertEquals(1, TrabajarConImagenes.calcularTamanyo(opciones(400, 400), 400, 400));
        assertEquals(1, TrabajarConImagenes.calcularTamanyo(opciones(800, 800), 400, 400));
        assertEquals(2, TrabajarConImagenes.calcularTamanyo(opciones(1000, 1000), 400, 400));
        assertEquals(64, TrabajarConImagenes.calcularTamanyo(opciones(4000, 4000), 50, 50));
        //solo se reduce mientras las dos mitades superan lo pedido
        assertEquals(1, TrabajarConImagenes.calcularTamanyo(opciones(4000, 100), 50, 50));
    }

    /**
     * No bitmap is decoded; the options carry only the source width and height.
     */
    private static BitmapFactory.Options opciones(int ancho, int alto) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.outWidth = ancho;
        opciones.outHeight = alto;
        return opciones;
    }

    /** Los nombres que devuelve una consulta, en su orden. */
    private String nombres(Uri uri) {
        // The projection holds only nombreLugar, so column 0 is the name, and the provider's
        // default order decides the sequence.
        Cursor cursor = resolver.query(uri, new String[]{"nombreLugar"}, null, null, null);
        StringBuilder nombres = new StringBuilder();
        while (cursor.moveToNext()) {
            // A separator is added only once a name is already present, so a single row gives no
            // leading space.
            nombres.append(nombres.length() == 0 ? "" : " ").append(cursor.getString(0));
        }
        cursor.close();
        return nombres.toString();
    }
}
