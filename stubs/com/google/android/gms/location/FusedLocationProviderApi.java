/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 * The fixes come from Android's own LocationManager: GPS for high accuracy, else the network.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Pide localizaciones al LocationManager y se las da a cada listener. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> escuchas =
            new HashMap<LocationListener, android.location.LocationListener>();

    public void requestLocationUpdates(GoogleApiClient cliente, LocationRequest peticion, final LocationListener listener) {
        android.location.LocationListener escucha = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        removeLocationUpdates(cliente, listener);
        escuchas.put(listener, escucha);
        String proveedor = peticion.prioridad == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Only the fastest interval reaches LocationManager, as its minimum time with no minimum
        // distance; the value from setInterval is never read, though the real fused provider aims
        // for it.
        locationManager(cliente).requestLocationUpdates(proveedor, peticion.intervaloMasRapido, 0, escucha, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient cliente, LocationListener listener) {
        android.location.LocationListener escucha = escuchas.remove(listener);
        if (escucha != null) {
            locationManager(cliente).removeUpdates(escucha);
        }
    }

    private static LocationManager locationManager(GoogleApiClient cliente) {
        return (LocationManager) cliente.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
