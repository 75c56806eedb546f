/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
