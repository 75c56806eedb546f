/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.location;

/** Cada cuanto y con que precision se piden localizaciones. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long intervalo;
    long intervaloMasRapido;
    /**
     * Starts at 0, unlike the real default of balanced power accuracy.
     */
    int prioridad;

    public LocationRequest setInterval(long milisegundos) {
        intervalo = milisegundos;
        return this;
    }

    public LocationRequest setFastestInterval(long milisegundos) {
        intervaloMasRapido = milisegundos;
        return this;
    }

    public LocationRequest setPriority(int prioridad) {
        this.prioridad = prioridad;
        return this;
    }
}
