/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.maps.model;

/** Un marcador puesto en el mapa con las opciones que se le dieron. */
public class Marker {
    private final MarkerOptions opciones;

    public Marker(MarkerOptions opciones) {
        // Shares the options object; real markers copy them.
        this.opciones = opciones;
    }

    public String getSnippet() {
        return opciones.snippet;
    }
}
