// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesRepairableException:
// declared by calls that need Play services. The stand-ins need none, so it is never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    /**
     * Takes only a message, where Play services' constructor also takes a connection status code
     * and a repair intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
