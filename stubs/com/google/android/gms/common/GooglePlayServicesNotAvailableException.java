// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException:
// declared by calls that need Play services. The stand-ins need none, so it is never thrown.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    /**
     * Takes a message, where Play services' constructor takes an int error code instead.
     */
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
