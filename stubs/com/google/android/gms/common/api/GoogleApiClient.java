/*
 * Stand-in for Google Play services, written for GestLupe (see README): the real library hands
 * its work to the Play services app on a phone, which this host does not have.
 * Connecting always succeeds, later, on the main thread, where the callbacks run.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Cliente de los servicios; el de localizacion lo usa para llegar al LocationManager. */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle datos);

        void onConnectionSuspended(int causa);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult resultado);
    }

    private final Context contexto;
    private final List<ConnectionCallbacks> callbacks;
    private boolean conectado;

    GoogleApiClient(Context contexto, List<ConnectionCallbacks> callbacks) {
        this.contexto = contexto;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return contexto;
    }

    /** Vuelve enseguida; la conexion se completa despues en el hilo principal. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (conectado) {
                    return;
                }
                conectado = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return conectado;
    }

    public void disconnect() {
        conectado = false;
    }

    public static class Builder {
        private final Context contexto;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context contexto) {
            this.contexto = contexto;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Nunca falla la conexion, asi que no se guarda. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The api argument is ignored; the real builder registers it, and its build() throws
         * IllegalArgumentException when none was added, which this build() never checks.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(contexto, callbacks);
        }
    }
}
