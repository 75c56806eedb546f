/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.maps.model;

/** El icono de un marcador, aqui solo su tono. */
public class BitmapDescriptor {
    final float tono;

    BitmapDescriptor(float tono) {
        this.tono = tono;
    }
}
