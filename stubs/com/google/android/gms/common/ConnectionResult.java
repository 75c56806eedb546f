/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 * This host never fails to connect, so nothing builds one.
 */
package com.google.android.gms.common;

/** El resultado de una conexion fallida. */
public class ConnectionResult {
}
