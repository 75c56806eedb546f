/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.maps;

/** Ajustes de los controles del mapa; solo se guardan. */
public class UiSettings {
    /**
     * All start false; the real three default to enabled.
     */
    private boolean zoom, brujula, barraHerramientas;

    public void setZoomControlsEnabled(boolean activado) {
        zoom = activado;
    }

    public void setCompassEnabled(boolean activado) {
        brujula = activado;
    }

    public void setMapToolbarEnabled(boolean activado) {
        barraHerramientas = activado;
    }
}
