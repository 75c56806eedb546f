/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.maps.model;

/** Un punto del mapa en grados. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; the real one clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
