// Stand-in for Play services' com.google.android.gms.location.places.ui.PlaceAutocomplete: the
// place picker. IntentBuilder makes an intent with the picker's action, aimed at the host app,
// for an activity of the host app (or a test) to answer. The answer carries the place in the
// extras EXTRA_NAME, EXTRA_LATITUDE and EXTRA_LONGITUDE with RESULT_OK, or with RESULT_ERROR an
// error message in EXTRA_STATUS_MESSAGE.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    /**
     * Status code of a failed pick (the ERROR code of Play services).
     */
    private static final int STATUS_ERROR = 13;

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent data) {
        final String name = data.getStringExtra(EXTRA_NAME);
        final LatLng latLng = new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0),
                data.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent data) {
        // Always code 13, even for a successful pick, where Play services reads the status carried
        // in the result intent.
        return new Status(STATUS_ERROR, data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Never throws in the stand-in, which needs no Play services; the exceptions are those
         * the picker declares.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE)
                    .setPackage(activity.getPackageName())
                    .putExtra(EXTRA_MODE, mode);
        }
    }
}
