/*
 * Helpers shared by the Robolectric tests. They insert places through the content resolver, write
 * test images and fetch a screen's GoogleMap synchronously. They also read TextViews, click dialog
 * buttons and read private fields by reflection. The helpers that cause main-thread work idle the
 * main looper before returning, so callers can assert straight away.
 */
package es.fenbeto.gestlupe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import contentprovider.MiContentProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ayudas de las pruebas: lugares por el proveedor, fotos de prueba y el mapa de una pantalla. */
final class Ayuda {

    /**
     * Goes through the content resolver, so the provider's insert path is used. It returns the new
     * row id parsed from the last path segment of the returned Uri. A null foto is stored as null.
     */
    static int insertar(String nombre, String descripcion, double latitud, double longitud, String foto) {
        ContentValues valores = new ContentValues();
        valores.put("nombreLugar", nombre);
        valores.put("descripcionLugar", descripcion);
        valores.put("latitud", latitud);
        valores.put("longitud", longitud);
        valores.put("foto", foto);
        return (int) ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MiContentProvider.CONTENT_URI, valores));
    }

    /** Una imagen PNG de ese tamaño en un fichero nuevo. */
    static File foto(File archivo, int ancho, int alto) throws Exception {
        // Parent folders are created first because callers pass paths, such as the camera output
        // file, whose folders may not exist yet.
        archivo.getParentFile().mkdirs();
        // A freshly allocated RGB image is black. Only its width and height matter to the scaling
        // checks.
        ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB), "png", archivo);
        return archivo;
    }

    static GoogleMap mapa(FragmentActivity actividad) {
        // The one-element array lets the anonymous callback hand the map back to this method.
        final GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap listo) {
                        mapa[0] = listo;
                    }
                });
        // The ready callback is delivered on the main looper. Idling it runs the callback, so
        // mapa[0] is filled before it is returned; without this step the method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return mapa[0];
    }

    static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** Pulsa un boton del ultimo dialogo; el dialogo avisa por el hilo principal. */
    static void pulsar(int boton) {
        // A dialog must already have been shown. Idling afterwards runs the click handling that
        // the dialog posts to the main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lo que el mapa guarda (marcadores, listeners) no tiene getter: se lee su campo. */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object objeto, String nombre) throws Exception {
        // getDeclaredField looks only at the runtime class itself and not at its superclasses, so
        // the field must be declared on that exact class.
        Field campo = objeto.getClass().getDeclaredField(nombre);
        campo.setAccessible(true);
        return (T) campo.get(objeto);
    }
}
