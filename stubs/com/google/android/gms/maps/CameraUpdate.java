// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a move of the camera to a
// target point, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
