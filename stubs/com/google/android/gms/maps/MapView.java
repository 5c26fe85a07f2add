// Stand-in for Google Maps' com.google.android.gms.maps.MapView, a plain renderer: a solid
// background with the titles of the map's markers as text, one per line. getMapAsync hands the
// map to the callback on the main looper. The lifecycle calls have nothing to start or stop.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final TextView titles;

    public MapView(Context context) {
        this(context, null, new GoogleMap());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap());
    }

    MapView(Context context, GoogleMap map) {
        this(context, null, map);
    }

    private MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC8));
        titles = new TextView(context);
        titles.setTextColor(Color.BLACK);
        titles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titles.setGravity(Gravity.CENTER);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map.setOnChange(new Runnable() {
            @Override
            public void run() {
                showMarkers();
            }
        });
        showMarkers();
    }

    /**
     * Accepts a call from any thread, where Google Maps requires the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Titles show from construction without these calls, whereas a Google Maps MapView draws
     * nothing until its lifecycle calls are forwarded.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private void showMarkers() {
        StringBuilder text = new StringBuilder();
        for (Marker marker : map.markers()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(marker.getTitle());
        }
        titles.setText(text);
    }
}
