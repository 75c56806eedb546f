/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 * It keeps what it is given (type, camera, markers, listeners) and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** El mapa: su tipo, la camara, los marcadores y quien escucha las pulsaciones. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private int tipoMapa;
    private CameraPosition posicionCamara;
    private boolean miLocalizacion;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> marcadores = new ArrayList<Marker>();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public void setMapType(int tipo) {
        tipoMapa = tipo;
    }

    public void animateCamera(CameraUpdate actualizacion) {
        // Sets the target at once; the real map animates the camera there over time.
        posicionCamara = actualizacion.posicion;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean activado) {
        // Only stores the flag; the real map throws SecurityException without location permission.
        miLocalizacion = activado;
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        return marcador;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
