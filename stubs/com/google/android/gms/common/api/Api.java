// Stand-in for Play services' com.google.android.gms.common.api.Api: the token of an API a
// GoogleApiClient is built with. The stand-in's APIs need no setup, so it carries nothing.
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
