/*
 * Exercises the two map screens, the GPS one and the Google services one. It checks the position
 * text, a marker only for places with both coordinates, map taps that open the editor and marker
 * taps that open the place. It also checks the wake lock across the lifecycle and the state kept
 * across recreation. Positions are injected through the LocationManager shadow, and the main
 * looper is idled so that listeners run before assertions. Map listeners and markers are read by
 * reflection with Ayuda.campo. GeocoderDePrueba supplies a predictable address.
 */
package es.fenbeto.gestlupe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Los dos mapas: posicion, marcadores de los lugares y pulsaciones. */
@RunWith(RobolectricTestRunner.class)
public class MapasTest {

    /**
     * This system service's Robolectric shadow is used to switch providers on and off and to
     * deliver positions.
     */
    private final LocationManager localizacion = (LocationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void elMapaGpsSinGpsAvisaYLlevaALosAjustes() {
        // With GPS off, the screen shows a notice and a visible button that opens the location
        // settings for a result.
        shadowOf(localizacion).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapaLugaresActivity mapa = Robolectric.setupActivity(MapaLugaresActivity.class);
        assertEquals("GPS no habilitado.", Ayuda.texto(mapa, R.id.txtViewLocalizacionMapa));
        View boton = mapa.findViewById(R.id.btn_mapa_lugares_activity_habilitr_GPS);
        assertEquals(View.VISIBLE, boton.getVisibility());
        boton.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mapa).getNextStartedActivityForResult().intent.getAction());

        // A tap on the map without GPS shows a dialog whose positive button also opens the
        // location settings.
        mapa.onMapClick(new LatLng(41.7, -0.95));
        Ayuda.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mapa).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void elMapaGpsMuestraLaPosicionLosLugaresYAbreLoPulsado() throws Exception {
        // Only this place has both coordinates. A latitude or longitude of 0 counts as missing, so
        // the next two places get no marker.
        int conCoordenadas = Ayuda.insertar("Pilar", "Basilica", 41.6491234, -0.8812345, null);
        Ayuda.insertar("Sin latitud", "", 0, -0.88, null);
        Ayuda.insertar("Sin longitud", "", 41.64, 0, null);
        //Una posicion que llega antes que el mapa solo se muestra
        Robolectric.buildActivity(MapaLugaresActivity.class).create().get().onLocationChanged(posicion(41.6, -0.8));
        ActivityController<MapaLugaresActivity> controlador = Robolectric.buildActivity(MapaLugaresActivity.class).setup();
        MapaLugaresActivity actividad = controlador.get();
        GoogleMap mapa = Ayuda.mapa(actividad);
        // A set-up activity with no position delivered shows "Sin coordenadas".
        assertEquals("Sin coordenadas", Ayuda.texto(actividad, R.id.txtViewLocalizacionMapa));

        //Sin posicion no se crea un lugar
        GoogleMap.OnMapClickListener alPulsarMapa = Ayuda.campo(mapa, "onMapClickListener");
        alPulsarMapa.onMapClick(new LatLng(41.7, -0.95));
        assertEquals("No puedes crear un nuevo lugar sin tener las coordenadas.", ShadowToast.getTextOfLatestToast());

        shadowOf(localizacion).simulateLocation(posicion(41.65, -0.87));
        // simulateLocation posts the update; idling the main looper delivers it before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ayuda.texto(actividad, R.id.txtViewLocalizacionMapa).startsWith("Lat: 41.65, long: -0.87"));
        // Once a position is known, the tap opens the editor in insert mode carrying the tapped
        // point, not the device position.
        alPulsarMapa.onMapClick(new LatLng(41.7, -0.95));
        Intent nuevo = shadowOf(actividad).getNextStartedActivity();
        assertEquals(EditarLugarActivity.class.getName(), nuevo.getComponent().getClassName());
        assertTrue(nuevo.getBooleanExtra("insertar", false));
        assertEquals(41.7, nuevo.getDoubleExtra("latitud", 0), 0);
        assertEquals(-0.95, nuevo.getDoubleExtra("longitud", 0), 0);

        pulsarElUnicoMarcador(actividad, mapa, conCoordenadas);
        //La pantalla solo se mantiene encendida mientras el mapa esta delante
        PowerManager.WakeLock bloqueo = Ayuda.campo(actividad, "wakeLock");
        // Pause and stop release the lock; restart and resume take it again.
        controlador.pause().stop();
        assertFalse(bloqueo.isHeld());
        controlador.restart().resume();
        assertTrue(bloqueo.isHeld());
        controlador.pause().stop().destroy();
        //Otra vez en el mapa se parte de la ultima posicion
        assertTrue(Ayuda.texto(Robolectric.setupActivity(MapaLugaresActivity.class), R.id.txtViewLocalizacionMapa)
                .startsWith("Lat: 41.65, long: -0.87"));
        // The old instance still handles this button: it starts the Google services map and
        // finishes itself.
        actividad.findViewById(R.id.btnMapaGoogleServices).performClick();
        assertEquals(MapaLugaresGoogleServiceActivity.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(actividad.isFinishing());
    }

    @Test
    @Config(shadows = MapasTest.GeocoderDePrueba.class)
    public void elMapaDeGoogleServicesMuestraPosicionDireccionYLugares() throws Exception {
        // Any AsyncTask the screen starts runs on the calling thread, so the address is ready once
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int conCoordenadas = Ayuda.insertar("Pilar", "Basilica", 41.6491234, -0.8812345, null);
        Ayuda.insertar("Sin latitud", "", 0, -0.88, null);
        ActivityController<MapaLugaresGoogleServiceActivity> controlador =
                Robolectric.buildActivity(MapaLugaresGoogleServiceActivity.class).setup();
        shadowOf(localizacion).simulateLocation(posicion(41.65, -0.87));
        shadowOf(Looper.getMainLooper()).idle();
        MapaLugaresGoogleServiceActivity actividad = controlador.get();
        // This screen writes "lat:" in lower case and adds a line starting "H.: " after the
        // coordinates.
        assertTrue(Ayuda.texto(actividad, R.id.txtViewLocalizacionMapa).startsWith("lat: 41.65, long: -0.87\nH.: "));
        // The address is built from GeocoderDePrueba's fields: the address line, country, locality
        // and postal code, joined by ", ".
        assertEquals("Direc.: Calle 41.65 -0.87, Espa\u00f1a, Zaragoza, 50003", Ayuda.texto(actividad, R.id.txtViewTextoDireccionMapa));

        GoogleMap mapa = Ayuda.mapa(actividad);
        ((GoogleMap.OnMapClickListener) Ayuda.campo(mapa, "onMapClickListener")).onMapClick(new LatLng(41.7, -0.95));
        Intent nuevo = shadowOf(actividad).getNextStartedActivity();
        assertEquals(EditarLugarActivity.class.getName(), nuevo.getComponent().getClassName());
        assertTrue(nuevo.getBooleanExtra("insertar", false));
        assertEquals(41.7, nuevo.getDoubleExtra("latitud", 0), 0);
        pulsarElUnicoMarcador(actividad, mapa, conCoordenadas);

        //La posicion y la hora sobreviven a la recreacion
        String antes = Ayuda.texto(actividad, R.id.txtViewLocalizacionMapa);
        // recreate() destroys the activity and builds it again from its saved state. The position
        // text, time included, must come back identical.
        actividad = controlador.recreate().get();
        assertEquals(antes, Ayuda.texto(actividad, R.id.txtViewLocalizacionMapa));
        actividad.findViewById(R.id.btnMapaConGPSMovil).performClick();
        assertEquals(MapaLugaresActivity.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
        //Pausarse y volver sin pararse no deja la pantalla encendida al salir
        controlador.pause().resume().pause().stop();
        assertFalse(((PowerManager.WakeLock) Ayuda.campo(actividad, "wakeLock")).isHeld());
    }

    @Test
    public void elIdDelLugarEsLoQueHayAntesDelPrimerPunto() {
        // The id is the text before the first dot, so "12.\nCalle 3.5" gives "12" despite the
        // later dot. Both activities are only built, not created.
        assertEquals("12", Robolectric.buildActivity(MapaLugaresActivity.class).get().obtenerIdDeSnippet("12.\nCalle 3.5"));
        assertEquals("12", Robolectric.buildActivity(MapaLugaresGoogleServiceActivity.class).get().obtenerIdDeSnippet("12.\nCalle 3.5"));
    }

    /** Solo hay marcador para el lugar con las dos coordenadas; pulsarlo abre ese lugar. */
    private static void pulsarElUnicoMarcador(Activity actividad, GoogleMap mapa, int id) throws Exception {
        // Exactly one marker in the shadow map's list means the places missing a coordinate were
        // skipped.
        List<Marker> marcadores = Ayuda.campo(mapa, "marcadores");
        assertEquals(1, marcadores.size());
        // The snippet is the id, a dot, a newline and the description, the form that
        // obtenerIdDeSnippet reads back.
        assertEquals(id + ".\nBasilica", marcadores.get(0).getSnippet());
        // The position is read from the marker's options, and the stored latitude keeps its full
        // precision.
        LatLng posicion = Ayuda.campo(Ayuda.campo(marcadores.get(0), "opciones"), "posicion");
        assertEquals(41.6491234, posicion.latitude, 0);
        ((GoogleMap.OnMarkerClickListener) Ayuda.campo(mapa, "onMarkerClickListener")).onMarkerClick(marcadores.get(0));
        // A marker tap opens the detail screen with that place's id under "idLugar".
        Intent mostrar = shadowOf(actividad).getNextStartedActivity();
        assertEquals(MostrarLugarActivity.class.getName(), mostrar.getComponent().getClassName());
        assertEquals(id, mostrar.getIntExtra("idLugar", -1));
    }

    /**
     * Builds a GPS-provider position at the given coordinates, stamped with the current time.
     */
    private static Location posicion(double latitud, double longitud) {
        Location posicion = new Location(LocationManager.GPS_PROVIDER);
        posicion.setLatitude(latitud);
        posicion.setLongitude(longitud);
        posicion.setTime(System.currentTimeMillis());
        return posicion;
    }

    /** Geocoder de prueba: da una direccion hecha con las coordenadas que se le piden. */
    @Implements(Geocoder.class)
    public static class GeocoderDePrueba {
        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            Address direccion = new Address(Locale.getDefault());
            direccion.setAddressLine(0, "Calle " + latitud + " " + longitud);
            direccion.setCountryName("Espa\u00f1a");
            direccion.setLocality("Zaragoza");
            direccion.setPostalCode("50003");
            return Collections.singletonList(direccion);
        }
    }
}
