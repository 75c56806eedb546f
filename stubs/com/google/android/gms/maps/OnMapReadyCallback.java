/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.maps;

/** Recibe el mapa cuando esta listo. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap mapa);
}
