/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.maps.model;

/** Lo que se da para crear un marcador. */
public class MarkerOptions {
    LatLng posicion;
    String titulo;
    String snippet;
    boolean arrastrable;
    BitmapDescriptor icono;

    public MarkerOptions position(LatLng posicion) {
        // A null position is stored; the real one throws IllegalArgumentException for null.
        this.posicion = posicion;
        return this;
    }

    public MarkerOptions title(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean arrastrable) {
        this.arrastrable = arrastrable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icono) {
        this.icono = icono;
        return this;
    }
}
