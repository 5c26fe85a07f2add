// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient: keeps the
// context it was built with. There is no service to connect to and no API needs setup; the
// location settings check reads the device's LocationManager through this client's context.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Nothing to do: the stand-in has no remote service.
     */
    public void connect() {
    }

    /**
     * Nothing to release: connect() opened nothing.
     */
    public void disconnect() {
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The stand-in's APIs work without being added; the call only keeps the chain.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Builds even when no API was added, where Play services' Builder.build() throws
         * IllegalArgumentException in that case.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
