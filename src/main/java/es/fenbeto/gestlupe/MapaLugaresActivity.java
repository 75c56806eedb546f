package es.fenbeto.gestlupe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import beans.Lugar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * APIS de google
 */
public class MapaLugaresActivity extends FragmentActivity
        implements LocationListener, OnMapReadyCallback, GoogleMap.OnMapClickListener {
    Button botonHabilitarGPS;
    Button botonMapaGoogleServices;
    private LocationManager localizacionManager;
    private Boolean GPS_esta_activado = false;
    private ProgressDialog progressDialog = null;
    private PowerManager.WakeLock wakeLock = null;
    private TextView textoCoordenadas;
    private Location localizacion;
    private double latitud;
    private double altitud;
    private double longitud;
    private String ultimaHora;
    private static final int CODIGO_PETICION = 100;
    /**
     * Variables de mapa
     */
    private GoogleMap mapa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mapa_lugares_activity);
        /**
         * Textos
         */

        textoCoordenadas = findViewById(R.id.txtViewLocalizacionMapa);
        /**
         * Botones
         */
            botonMapaGoogleServices = findViewById(R.id.btnMapaGoogleServices);
            botonHabilitarGPS = findViewById(R.id.btn_mapa_lugares_activity_habilitr_GPS);
            // Stays hidden until getLocalizacion finds the GPS provider disabled.
            botonHabilitarGPS.setVisibility(View.INVISIBLE);
            botonMapaGoogleServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MapaLugaresActivity.this, "Vamos a utilizar los servicios de google", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MapaLugaresActivity.this, MapaLugaresGoogleServiceActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        /**
         * Lock que mantiene la pantalla encendida
         * Nos hace falta el permiso WAKE_LOCK
         */
        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on. It is acquired in onResume and released in onStop,
        // so it is not held while the activity is in the background.
        wakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "Mi lock");
        /**
         * Obtendo una referencia al LocationManager
         */
        getLocalizacion();
        SupportMapFragment mapFragment
                = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Este método voy a usarlo para sacar
     * la configuración del GPS fuera del
     * onCreate
     */

    public void getLocalizacion() {
        /**
         * Localizacion
         */
        localizacionManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        /**
         * Comprobando si está activado el GPS
         */
        GPS_esta_activado =
                localizacionManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        /**
         * Botón que lanza un intent para habilitar GPS
         * (tambien se muestra si el GPS se apaga despues)
         */
        botonHabilitarGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, CODIGO_PETICION); /**Se lanza esto en onActivityResult
                 *El requestCode es 100**/
            }
        });
        if (GPS_esta_activado) {
            /**
             * Hacemos invisble el botón de habilitar GPS
             */
            botonHabilitarGPS.setVisibility(View.INVISIBLE);
            /**
             * Conseguimos última localización conocida
             */

            localizacion = localizacionManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            textoCoordenadas.setText("Esperando coordenadas...");
            /**
             * Si no es nulo mostramos la última dirección
             * Una vez que nuestra posición haya cambiado
             * se ejecutará el método onLocationChanged del
             * listener
             */
            if (localizacion != null) {
                latitud = localizacion.getLatitude();
                longitud = localizacion.getLongitude();
                altitud = localizacion.getAltitude();
                mostrarLocalizacionEnTextView(localizacion); /**Método extra para concretar usar
                 * las coordenadas recuperadas*/
            } else {
                textoCoordenadas.setText("Sin coordenadas");
            }
            /**
             * Solicitando localizaciones cada 5 segundos
             * Pongo 0 en metros porque en el AVD del emulador no se detecta
             * el cambio de lugar
             */
            localizacionManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);

        } else {
            GPS_esta_activado = false;
            textoCoordenadas.setText("GPS no habilitado.");
            botonHabilitarGPS.setVisibility(View.VISIBLE);
        }
    }

    /**
     * El mismo nombre indica su función me valgo
     * de este método en varios lados
     */

    public void mostrarLocalizacionEnTextView(Location localizacion) {
        /**
         * Estableciendo el formato de salida
         * de las coordenadas redondeado a 5
         * decimales
         */

        NumberFormat formatoNumero = new DecimalFormat("##.#####");
        /**
         * Marcando la hora actual
         */
        ultimaHora = DateFormat.getTimeInstance().format(new Date());
        if (localizacion != null) {
            /**
             * Mostrando las coodenadas
             */
            textoCoordenadas.setText("Lat: " + formatoNumero.format(localizacion.getLatitude())
                    + ", long: " + formatoNumero.format(localizacion.getLongitude())
                    + ", alt:" + formatoNumero.format(altitud) + ", H.:" + ultimaHora);
        }
    }

    /**
     * Este método muestra un ProgressDialog mientras
     * esperamos recibir una localización con GPS
     */

    public void mostrarProgressDialog() {
        if (GPS_esta_activado) {
            // Shown only when GPS_esta_activado is true. The dialog is indeterminate and can also
            // be closed with Cancelar, which changes the status text.
            progressDialog = ProgressDialog.show(MapaLugaresActivity.this, "Advertencia", "Esperando GPS...", true);
            progressDialog.setCancelable(true);
            /**
             * Actualizo el texto de la vista
             * Ponemos botón para cancelar el dialogo
             */
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    textoCoordenadas.setText("GPS deshabilitado");
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the GPS state each time the activity comes to the front, so a provider switched
        // on in the settings screen is picked up here.
        getLocalizacion();
        // onResume can run many times, and this check keeps the lock from being acquired twice.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // En segundo plano no se mantiene la pantalla encendida; onResume lo vuelve a coger
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Stops the updates requested with this listener in getLocalizacion.
        this.localizacionManager.removeUpdates(this);
    }

    /**
     * Al volver de los ajustes de localización
     * compruebo si se ha habilitado el GPS
     */
    @Override
    synchronized protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so GPS_esta_activado still holds the value from
        // the last getLocalizacion call when this is checked. A cancelled result from any request
        // code sets the text.
        if (requestCode == CODIGO_PETICION && resultCode == RESULT_OK) {
            mostrarProgressDialog();
        } else if (resultCode == RESULT_CANCELED) {
            textoCoordenadas.setText("GPS no habilitado");
        }
    }

    /**
     * Estos métodos son el requerimiento para poder implementar
     * un LocationListener y sirven para actualizar la posición del gps
     */

    @Override
    synchronized public void onLocationChanged(Location location) {
        // Fixes are dropped while GPS_esta_activado is false. Accepted ones become the current
        // fix, so a map tap can create a place, before the text and the camera use them.
        if (location != null && GPS_esta_activado) {
            localizacion = location;
            latitud = location.getLatitude();
            longitud = location.getLongitude();
            altitud = location.getAltitude();


            mostrarLocalizacionEnTextView(location);
            // Hasta que el mapa este listo no hay camara; onMapReady parte de esta localizacion
            if (mapa != null) {
                enfocarCamara(new LatLng(latitud, longitud));
            }
        }
    }

    @Override
    synchronized public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    synchronized public void onProviderEnabled(String provider) {
        // The toast appears only if GPS was already enabled when getLocalizacion last ran.
        if (GPS_esta_activado) {
            Toast.makeText(this, "Servicio de escucha de GPS activado!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    synchronized public void onProviderDisabled(String provider) {
        // Clearing localizacion blocks place creation in onMapClick until getLocalizacion finds a
        // last known fix again. GPS_esta_activado is left unchanged here.
        localizacion = null;
        botonHabilitarGPS.setVisibility(View.VISIBLE);
        textoCoordenadas.setText("Sin coordenadas");
        Toast.makeText(this, "Servicio de escucha de GPS desactivado!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Métodos necesarios para usar el mapa
     */
    @Override
    public void onMapReady(GoogleMap mapa) {
        this.mapa = mapa;
        this.mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        LatLng latLng;
        // Without a last known location the camera starts at a fixed point.
        if (localizacion != null) {
            latLng = new LatLng(localizacion.getLatitude(), localizacion.getLongitude());
        } else {
            latLng = new LatLng(41.649, -0.89);
        }
        CameraPosition posicionDeLaCamara = new CameraPosition.Builder()
                .target(latLng)             //Apuntar a la posición de mi ubicación
                .zoom(3)                    //Zoom
                .bearing(90)                //Orientación de la camara hacia el este
                .tilt(30)                   //Angulo de la camara
                .build();
        this.mapa.animateCamera(CameraUpdateFactory.newCameraPosition(posicionDeLaCamara));
        /**
         * Ajustes del mapa
         */
        UiSettings uiSettings = mapa.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        // Requires a granted location permission; the Maps library throws a SecurityException
        // otherwise.
        this.mapa.setMyLocationEnabled(true);   //Muestra mi ubicación en el mapa

        /**
         * Manejo de eventos al mapear
         */
        this.mapa.setOnMapClickListener(this);
        /**
         * Marcadores
         */
        addMarcadores();
    }

    /**
     * Centrar la camara del mapa
     */
    public void enfocarCamara(LatLng latLng) {
        // Zooms in to 17, against 3 for the first view in onMapReady. Needs mapa, which is set
        // only in onMapReady.
        CameraPosition posicionDeLaCamara = new CameraPosition.Builder()
                .target(latLng)             //Apuntar a la posición de mi ubicación
                .zoom(17)                   //Zoom
                .bearing(90)                //Orientación de la camara hacia el este
                .tilt(30)                   //Angulo de la camara
                .build();
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(posicionDeLaCamara));
    }

    /**
     * Crear un nuevo lugar en caso de haber localización
     * o advertir de que activen GPS
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (GPS_esta_activado) {
            if (localizacion != null) {
                // The new place takes the tapped point's coordinates, not the device's.
                // localizacion only decides whether creating is allowed.
                double latitud = latLng.latitude;
                double longitud = latLng.longitude;

                /**
                 * Hacer un put en aplicación con las coordenadas
                 */
                Intent intent = new Intent(this, EditarLugarActivity.class);
                intent.putExtra("latitud", latitud);
                intent.putExtra("longitud", longitud);
                intent.putExtra("insertar", true);
                startActivity(intent);
            } else {
                Toast.makeText(this, "No puedes crear un nuevo lugar sin tener las coordenadas.", Toast.LENGTH_LONG).show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MapaLugaresActivity.this);
            builder.setMessage("El GPS esta desacticado, ¿desea activarlo?");
            builder.setTitle("Advertencia");
            builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, CODIGO_PETICION);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Obtener todos los lugares de la bbdd
     */
    public ArrayList<Lugar> obtenerTodosLosLugares() {
        ArrayList<Lugar> lugares = new ArrayList<Lugar>();
        String[] valores_recuperar = {"_id",

                "nombreLugar",
                "descripcionLugar",
                "latitud",
                "longitud",
                "foto"
        };

        Uri uri = Uri.parse("content://es.fenbeto.gestlupe/lugares");
        ContentResolver contentResolver = getContentResolver();
        // The projection order fixes the indexes read below, with 3 and 4 read as doubles for
        // latitude and longitude. Reordering the array means changing every index.
        Cursor cursor = contentResolver.query(uri, valores_recuperar, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Lugar lugar = new Lugar(cursor.getInt(0));
                lugar.setNombreLugar(cursor.getString(1));
                lugar.setDescripcionLugar(cursor.getString(2));
                lugar.setLatitud(cursor.getDouble(3));
                lugar.setLongitud(cursor.getDouble(4));
                lugar.setFoto(cursor.getString(5));
                lugares.add(lugar);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lugares;
    }

    /**
     * Mostrar marcadores de los lugares en bbdd
     */
    public void addMarcadores(){
        ArrayList<Lugar> lugares = obtenerTodosLosLugares();
        for (int i = 0; i < lugares.size(); i++){
            Lugar lugar = lugares.get(i);
            String nombreLugar;
            /**
             * Evito añadir marcadores con coordenadas 0
             */
            if (lugar.getLatitud() != 0 && lugar.getLongitud() != 0) {
                nombreLugar = lugar.getNombreLugar();
                Log.i("Marcador", nombreLugar);
                LatLng posicionMarcador = new LatLng(lugar.getLatitud(), lugar.getLongitud());
                /**
                 * El snippet empieza por el id del lugar seguido de un punto
                 */
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(posicionMarcador)
                        .title(lugar.getNombreLugar())
                        .snippet((lugar.getId()) + ".\n" + lugar.getDescripcionLugar())
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                mapa.addMarker(markerOptions);
                // Each pass sets the map's single marker listener again, so only the last one
                // stays. All of them are identical and read the id from the clicked marker's
                // snippet, so one listener serves every marker.
                mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        String id = obtenerIdDeSnippet(marker.getSnippet());
                        Intent intent = new Intent(MapaLugaresActivity.this, MostrarLugarActivity.class);
                        intent.putExtra("idLugar", Integer.parseInt(id));
                        intent.putExtra("mostrarDeMapa", true);
                        startActivity(intent);
                        // Returning false lets the map also run its default marker behaviour after
                        // the new activity is started.
                        return false;
                    }
                });
            }
        }
    }
    /**
     * Returns the text before the first dot, so a snippet built in addMarcadores as
     * "7.\nDescription" gives "7". The snippet must contain a dot, and the part before it must
     * parse as an int for the caller.
     */
    public String obtenerIdDeSnippet(String cadena){
        int posicionPunto = cadena.indexOf(".");
        return cadena.substring(0, posicionPunto);
    }



}
