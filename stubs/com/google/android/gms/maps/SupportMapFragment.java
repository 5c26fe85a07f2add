// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: a fragment (usable
// from a layout's <fragment android:name=...>) showing its map in a MapView. getMapAsync hands
// the map to the callback on the main looper, whether or not the view exists yet.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), map);
    }

    /**
     * Accepts a call from any thread, where Google Maps throws IllegalStateException off the main
     * thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
